package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.service.MobileWeblabStage;

import java.util.Map;

/**
 * Contract for the client and device details sent with weblab requests. Map getters return
 * read-only views, and addWeblab is the only mutator declared here.
 */
public interface IMobileWeblabClientAttributes {

	/**
	 * Gets the application version.
	 * 
	 * @return the applicationVersion
	 */
	public String getApplicationVersion();

	/**
	 * Gets the application name.
	 * 
	 * @return the applicationName
	 */
	public String getApplicationName();

	/**
	 * Gets the OS version.
	 * 
	 * @return the osVersion
	 */
	public String getOSVersion();

	/**
	 * Gets the OS name.
	 * 
	 * @return the osName
	 */
	public MobileWeblabOS getOSName();

	/**
	 * Gets the immutable collection of client attributes.
	 * 
	 * @return the clientAttributes
	 */
	public Map<String, String> getClientAttributes();

	/**
	 * Gets the immutable collection of weblabs.
	 * 
	 * @return the weblabs
	 */
	public Map<String, String> getWeblabs();

	/**
	 * Adds an weblab to this client-attributes object. This method can add
	 * weblabs only up to the max numbers allowed
	 * {@link MobileWeblabClientAttributes#MAX_NUMBER_OF_WEBLABS}
	 * 
	 * @param name
	 *            cannot be null or empty
	 * @param value
	 *            cannot be null or empty
	 * @throws IllegalArgumentException
	 *             if name or value is null or empty
	 * @throws TooManyRegisteredWeblabsException
	 *             if the max weblabs size is reached and the weblab is not a
	 *             platform weblab
	 */
	public void addWeblab(String name, String value) throws IllegalArgumentException, TooManyRegisteredWeblabsException;

	/**
	 * The device identifier
	 * 
	 * @return the identifier
	 */
	public String getIdentifier();
	
	/**
	 * The stage identifier.
	 * @return the stage
	 */
	public MobileWeblabStage getStage();

}
