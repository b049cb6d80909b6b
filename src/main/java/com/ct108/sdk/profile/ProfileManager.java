package com.ct108.sdk.profile;

/**
 * Holds the profile of the user signed in now; a sign-in replaces it.
 */
public class ProfileManager {
	private static ProfileManager only = new ProfileManager();
	/**
	 * Starts as an empty profile rather than null, so callers can read it before any sign-in.
	 */
	private UserProfile userProfile = new UserProfile();

	public static ProfileManager getInstance() {
		return only;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
