package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.service.MobileWeblabStage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the client specific attributes as well as the weblabs of a client:
 * identifier, application name and version, OS name and version, stage,
 * additional client attributes and registered weblabs.
 */
public final class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes{

	/**
	 * Limit enforced only by addClientAttribute. Reaching it throws IllegalStateException rather
	 * than IllegalArgumentException.
	 */
	private static final int MAX_NUMBER_OF_ATTRIBUTES = 5;
	
	/**
	 * The max number of weblabs that can be registered, not counting platform weblabs.
	 */
    public static final int MAX_NUMBER_OF_WEBLABS = 3000;

    // Version's regex pattern.
	private static final Pattern VERSION_REGEX_PATTERN = Pattern.compile("^(\\d+\\.)*\\d+$");
	/**
	 * Number of platform weblabs added so far. It raises the weblab cap and is part of equals and
	 * hashCode, so copies must carry it over.
	 */
	private int mPlatformWeblabsCount = 0;
	
	
	private String mIdentifier;
	private String mAppVersion;
	private String mAppName;
	private String mOsVersion;
	private MobileWeblabOS mOsName;
	/**
	 * ConcurrentHashMap rejects null keys and values, so the null checks in addWeblab must run
	 * before any put. Updates to existing names happen outside the lock.
	 */
	private final Map<String,String> mWeblabs = new ConcurrentHashMap<String,String>();
	private final Map<String,String> mClientAttr = new HashMap<String,String>();
	private MobileWeblabStage mWeblabStage;
	
	/**
	 * Constructor.
	 * @param identifier
	 * @param appName
	 * @param appVersion
	 * @param osName
	 * @param osVersion
	 * @param stage
	 */
	public MobileWeblabClientAttributes(String identifier, String appName, String appVersion,MobileWeblabOS osName, String osVersion, MobileWeblabStage stage) {
		// Each setter throws IllegalArgumentException on null, empty or malformed input, so a bad
		// argument aborts construction. The stage is stored as given.
		setApplicationVersion(appVersion);
		setApplicationName(appName);
		setOSName(osName);
		setOSVersion(osVersion);
		setIdentifier(identifier);
		mWeblabStage = stage;
	}
		
	/**
	 * Constructor.
	 * @param identifier
	 * @param appName
	 * @param appVersion
	 * @param osName
	 * @param osVersion
	 */
	public MobileWeblabClientAttributes(String identifier, String appName, String appVersion,MobileWeblabOS osName, String osVersion) {
		// Stage defaults to PROD_STAGE.
		this(identifier, appName, appVersion, osName, osVersion, MobileWeblabStage.PROD_STAGE);
	}
	
	/**
	 * Client attributes are copied directly, without the per-attribute checks of
	 * addClientAttribute. Weblabs go through addWeblab, so their validation and limit apply.
	 */
	public MobileWeblabClientAttributes(String identifier, String appName, String appVersion,MobileWeblabOS osName, String osVersion, 
			Map<String, String> clientAttributes, MobileWeblabStage stage, 
			Map<String, String> weblabs) {
		this(identifier, appName, appVersion,osName, osVersion, stage);
		this.mClientAttr.putAll(clientAttributes);
		
		for(Map.Entry<String, String> entry : weblabs.entrySet()) {
			this.addWeblab(entry.getKey(), entry.getValue());
		}
	}
	
	
	/**
	 * Platform weblabs are added with their default treatments on top of the copy. Names already
	 * present only get their value replaced.
	 */
	public MobileWeblabClientAttributes(MobileWeblabClientAttributes attr, PlatformWeblabs[] platformWeblabsToAdd) {
		this(attr);
		
		for(PlatformWeblabs platformWeblabs : platformWeblabsToAdd) {
			this.addWeblab(platformWeblabs.getWeblabName(), platformWeblabs.getDefaultTreatment());
		}
	}
	
	/**
	 * The maps are copied into this object's own maps, so later additions here do not alter the
	 * source. The platform count is copied so both have the same limit.
	 */
	public MobileWeblabClientAttributes(MobileWeblabClientAttributes attr) {
		this(attr.mIdentifier, attr.mAppName, attr.mAppVersion,attr.mOsName, attr.mOsVersion, attr.getStage());
		this.mWeblabs.putAll(attr.mWeblabs);
		this.mClientAttr.putAll(attr.mClientAttr);
		mPlatformWeblabsCount = attr.mPlatformWeblabsCount;
	}
	
	/**
	 * Performs a regular expression comparison on the
	 * version string
	 * @param version
	 * @return true if the version matches the expected pattern
	 * else false if it does not.
	 */
	private boolean validateVersion(final String version){
        // The whole string must be dot-separated digit groups. "7", "10.2.3" pass; "1.", ".1",
        // "1.a" and "" fail.
        final Matcher matcher = VERSION_REGEX_PATTERN.matcher(version);
        return matcher.matches();
	}
	
	
	private void setIdentifier(String identifier) {
		if(identifier==null){
			throw new IllegalArgumentException("identifier cannot be null");
		}
		
		if(identifier.isEmpty()){
			throw new IllegalArgumentException("identifier cannot be empty");
		}
		
		this.mIdentifier = identifier;
	}
	
	/**
	 * Sets the application version when this client-attributes object is configured.
	 * <p>The application version must be in the form of: w.x.y.z where 
	 * w,x,y,z are sequences of digits separated by dots.
	 * @param appVersion
	 * @throws IllegalArgumentException if appVersion is invalid according to the defined rules 
	 */
	private void setApplicationVersion(String appVersion) throws IllegalArgumentException {
		
		if(appVersion == null){
			throw new IllegalArgumentException("appVersion cannot be null");
		}
		
		if(appVersion.isEmpty()){
			throw new IllegalArgumentException("appVersion cannot be empty");
		}
		
		if(!this.validateVersion(appVersion)){
			throw new IllegalArgumentException("appVersion must be in the form of w.x.y.z");
		}
		
		this.mAppVersion = appVersion;
	}
	
	private void setApplicationName(String appName) throws IllegalArgumentException {
		
		if(appName == null){
			throw new IllegalArgumentException("appName cannot be null");
		}
		
		if(appName.isEmpty()){
			throw new IllegalArgumentException("appName cannot be empty");
		}
		
		this.mAppName = appName;
	}
	
	/**
	 * Sets the operating system version when this client-attributes object is configured.
	 * <p>The operating system version must be in the form of: w.x.y.z where 
	 * w,x,y,z are sequences of digits separated by dots.
	 * @param osVersion
	 * @throws IllegalArgumentException if osVersion is invalid according to the defined rules 
	 */
	private void setOSVersion(String osVersion) throws IllegalArgumentException {
 
		if(osVersion == null){
			throw new IllegalArgumentException("osVersion cannot be null");
		}
		
		if(osVersion.isEmpty()){
			throw new IllegalArgumentException("osVersion cannot be empty");
		}
		
		if(!this.validateVersion(osVersion)){
			throw new IllegalArgumentException("osVersion must be in the form of w.x.y.z");
		}
		
		this.mOsVersion = osVersion;
	}
	
	/**
	 * Sets the operating system name when this client-attributes 
	 * object is configured.
	 * @param osName the operating system.
	 */
	private void setOSName(MobileWeblabOS osName) throws IllegalArgumentException {
 
		if(osName == null){
			throw new IllegalArgumentException("osName cannot be null");
		}
		
		this.mOsName = osName;
	}
	
	public void addClientAttribute(String name, String value) throws IllegalArgumentException {
		if(name == null){
			throw new IllegalArgumentException("name cannot be null");
		}
				
		if(name.isEmpty()){
			throw new IllegalArgumentException("name cannot be empty");
		}
		
		// Duplicates are rejected here, unlike addWeblab, which overwrites.
		if(this.mClientAttr.containsKey(name)){
			throw new IllegalArgumentException("name already exists");
		}
		
		if(value == null){
			throw new IllegalArgumentException("value cannot be null");
		}
		
		if(value.isEmpty()){
			throw new IllegalArgumentException("value cannot be empty");
		}
		
		// Checked after validation, so invalid arguments are reported even when the limit is
		// reached.
		if(this.mClientAttr.size() >= MAX_NUMBER_OF_ATTRIBUTES){
			throw new IllegalStateException("Maximum numbers of client attributes have been reached. No aditional attributes can be added");
		}
		
		this.mClientAttr.put(name, value);
	}

	/**
	 * Adds an weblab to this client-attributes object. This method can add
	 * weblabs only up to the max numbers allowed {@link #MAX_NUMBER_OF_WEBLABS}
	 * @param name cannot be null or empty
	 * @param value cannot be null or empty
	 * @throws IllegalArgumentException if name or value is null or empty
 	 * @throws TooManyRegisteredWeblabsException if the max weblabs size is reached and the weblab is not a platform weblab
	 */
	@Override
	public void addWeblab(String name, String value) throws IllegalArgumentException, TooManyRegisteredWeblabsException {
		if(name == null){
			throw new IllegalArgumentException("name cannot be null");
		}
		if(name.isEmpty()){
			throw new IllegalArgumentException("name cannot be empty");
		}
		if(value == null){
			throw new IllegalArgumentException("value cannot be null");
		}
		if(value.isEmpty()){
			throw new IllegalArgumentException("value cannot be empty");
		}
		
		// An existing name only has its value replaced. It is not counted and not checked against
		// the limit, so updates still work at the cap.
		if(this.mWeblabs.containsKey(name)){
			this.mWeblabs.put(name, value);
		}
		else{
			// New weblabs are counted and added under a lock so the limit check and the insert stay consistent.
			synchronized(this){
				// Dealing with platform weblabs: If the weblab to be added is a platform weblab
				// not added meanwhile by another thread, increment the counter that keeps track of
				// the platform weblabs added so far.
				if(isPlatformWeblab(name) && !this.mWeblabs.containsKey(name)) {
					// The count is raised before the size check, so a new platform weblab lifts
					// the limit enough to fit even when regular weblabs already fill it.
					mPlatformWeblabsCount++;
				}
				
				// The cap grows with each platform weblab added. For example, after 2 platform
				// weblabs the map may hold up to 3002 entries, so platform weblabs never crowd out
				// the 3000 regular ones.
				if(this.mWeblabs.size() >= (MAX_NUMBER_OF_WEBLABS + mPlatformWeblabsCount)){
					throw new TooManyRegisteredWeblabsException("Maximum number of weblabs has been reached at " + MAX_NUMBER_OF_WEBLABS + ". No aditional weblabs can be added");
				}
				this.mWeblabs.put(name, value);
			}
		}
	}
	
	/**
	 * Linear scan over all PlatformWeblabs values, comparing names exactly and case-sensitively.
	 */
	private boolean isPlatformWeblab(String weblabName) {
		boolean found = false;
		PlatformWeblabs[] weblabs = PlatformWeblabs.values();
		for(PlatformWeblabs weblab : weblabs) {
			if(weblab.getWeblabName().equals(weblabName)) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	@Override
	public String getApplicationVersion() {
		return mAppVersion;
	}

	@Override
	public String getApplicationName() {
		return mAppName;
	}

	@Override
	public String getOSVersion() {
		return mOsVersion;
	}

	@Override
	public MobileWeblabOS getOSName() {
		return mOsName;
	}
	
	/**
	 * Read-only view. It still reflects attributes added later.
	 */
	@Override
	public Map<String, String> getClientAttributes() {
		return Collections.unmodifiableMap(mClientAttr);
	}

	@Override
	public Map<String, String> getWeblabs() {		
		return Collections.unmodifiableMap(mWeblabs);
	}

	@Override
	public String getIdentifier() {
		return mIdentifier;
	}
	
	@Override
	public MobileWeblabStage getStage() {
		return mWeblabStage;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAppName == null) ? 0 : mAppName.hashCode());
		result = prime * result
				+ ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
		result = prime * result
				+ ((mClientAttr == null) ? 0 : mClientAttr.hashCode());
		result = prime * result
				+ ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
		result = prime * result + ((mOsName == null) ? 0 : mOsName.hashCode());
		result = prime * result
				+ ((mOsVersion == null) ? 0 : mOsVersion.hashCode());
		result = prime * result + ((mWeblabs != null) ? mWeblabs.hashCode() : 0);
		result = prime * result + mPlatformWeblabsCount;
		result = prime * result + mWeblabStage.hashCode();
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Stage is compared by identity. The other fields use equals, matching the fields hashed
		// in hashCode.
		if(obj instanceof MobileWeblabClientAttributes){
			MobileWeblabClientAttributes attr = (MobileWeblabClientAttributes)obj;
			if(attr.mAppName.equals(mAppName) && 
					attr.mAppVersion.equals(mAppVersion) && 
					attr.mClientAttr.equals(mClientAttr) && 
					attr.mIdentifier.equals(mIdentifier) && 
					attr.mOsName.equals(mOsName) && 
					attr.mOsVersion.equals(mOsVersion) && 
					attr.mWeblabs.equals(mWeblabs) &&
					attr.mPlatformWeblabsCount == mPlatformWeblabsCount &&
					attr.mWeblabStage == mWeblabStage){
				result = true;
			}
		
		}
			
		return result;
	}
	
}
