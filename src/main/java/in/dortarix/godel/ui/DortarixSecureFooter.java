/*
 * Sets up a payment footer: the info button opens a dialog, card-brand and bank logos are shown
 * from payment details and session data, and a status line is swapped per event type.
 * setupFooterViews is run once on the footer view; updateStatusText is then called with a view
 * holding the status TextView for each event. The status strings are package-visible fields read
 * at call time; only the waiting text has a starting value.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import in.dortarix.godel.R;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.ui.dialog.DortarixSafeDialogManager;
import in.dortarix.godel.util.SessionInfo;

public class DortarixSecureFooter {
	private final String TAG = DortarixSecureFooter.class.getName();
	String smsSentStatusText, otpStatusText, receivedOtpStatusText, manualOtpStatusText, acsStatusText;
	String waitingText = "Waiting...";
	
	DortarixBrowserFragment browserFragment;
	
	public DortarixSecureFooter(DortarixBrowserFragment browserFragment) {
		this.browserFragment = browserFragment;
	}
	
	public final void setupFooterViews(View v) {
		ImageButton button = (ImageButton) v.findViewById(R.id.dortarix_secure_info);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog manager is fetched per click with the fragment, so it is resolved at
				// the time of the tap.
				DortarixSafeDialogManager.getInstance(browserFragment).showInfoDialog();
			}
		});
		String cardBrand = String.valueOf(browserFragment.paymentDetails.getCardBrand());
		// String.valueOf turns a null brand into the text "null", which matches no brand below, so
		// the logo stays in its layout state.
		if(cardBrand != null) {
			ImageView cardBrandImageView = (ImageView) v.findViewById(R.id.card_brand);
			if(getCardBrandImageResource(cardBrand)!=0){
				cardBrandImageView.setImageResource(getCardBrandImageResource(cardBrand));
				cardBrandImageView.setVisibility(View.VISIBLE);
			}
		}

		String bankName = browserFragment.paymentDetails.getBank();
		String bankImageName = SessionInfo.getInstance().get("bankImage");
		if(bankName != null) {
			ImageView bankImageView = (ImageView) v.findViewById(R.id.bank);
			int resId;
			// The drawable is looked up by name: a session value "XYZ" resolves "dortarix_xyz".
			// Although bankName gates this step, the image name comes from the session, and the
			// view is shown only if the resource exists.
			String probableRId = "dortarix_" + bankImageName;
			final Context context = browserFragment.getFragmentContext();
			resId = context.getResources().getIdentifier(probableRId.toLowerCase(), "drawable", context.getPackageName());
			if(resId != 0) {
				bankImageView.setImageResource(resId);
				bankImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Matching is exact and case-sensitive: "VISA" gives the Visa drawable, while "Visa" or an
	 * unlisted brand gives 0, which callers treat as no image.
	 */
	private static int getCardBrandImageResource(String cardBrandName) {
		int resId = 0;
		if(cardBrandName.equals("VISA")) {
			resId = R.drawable.dortarix_vbv;
		} else if(cardBrandName.equals("MAESTRO")) {
			resId = R.drawable.dortarix_maestro;
		} else if(cardBrandName.equals("AMEX")) {
			resId = R.drawable.dortarix_amex;
		} else if(cardBrandName.equals("MASTERCARD")) {
			resId = R.drawable.dortarix_mastercard;
		}
		return resId;
	}

	public final void updateStatusText(View view, EventType eventType) {
		final TextView textView = (TextView) view.findViewById(R.id.status);
		String text;
		// For example, REACHED_OTP_STATE shows otpStatusText with two leading spaces, while any
		// event not listed falls to the empty text and hides the line.
		switch(eventType) {
		case WAITING_FRAGMENT:
			text = waitingText;
			break;
		case REACHED_SEND_SMS_STATE:
			text = smsSentStatusText;
			break;
		case REACHED_OTP_STATE:
			text = otpStatusText;
			break;
		case RECEIVED_OTP:
			text = receivedOtpStatusText;
			break;
		case REACHED_MANUAL_OTP_STATE:
			text = manualOtpStatusText;
			break;
		case REACHED_ACS_STATE:
			text = acsStatusText;
			break;
		default:
			text = "";
		}
		// Null or empty text hides the view but keeps its layout space, and the next text shows
		// it again. Status fields never assigned stay null and therefore hide it.
		if(text != null && text.length() > 0){
			textView.setText("  " + text);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
}
