/*
 * Static entry point for the user library: each method forwards directly to the matching UserUtils
 * call. Call init first, because the save, list, last-user and delete calls read the Context and
 * identification object that init stores.
 */
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;

import java.util.ArrayList;

public class UserApi {
	
	/**
	 * @描述: 初始化 
	 * @param activity
	 */
	public static void init(Context activity) {
		UserUtils.init(activity);
	}
	
	/**
	 * @描述: 保存新用户到本地
	 * @param user_info
	 */
	public static void saveUserInfo(UserInfo user_info) {
		UserUtils.saveUserInfoEx(user_info);
	}
	
	/**
	 * @描述: 获取全部用户 
	 * @return
	 */
	public static ArrayList<UserInfo> getUserInfos() {
		return UserUtils.getUserInfoListEx();
	}
	
	/**
	 * @描述: 获取最后一个用户 
	 * @return
	 */
	public static UserInfo getLastUserInfo() {
		return UserUtils.getLastUserInfoEx();
	}
	
	
	/**
	 * @描述: 删除本地用户
	 * @param name
	 */
	public static void deleteUser(String name) {
		UserUtils.deleteUserEx(name);
	}
	
	/**
	 * Both helpers call the same native encryptString and differ only in name.
	 */
	public static String getEncryptedUserName(String strToEncrypt) {
		return UserUtils.getEncryptedUserName(strToEncrypt);
	}
	
	public static String getEncryptedPassword(String strToEncrypt) {
		return UserUtils.getEncryptedPassword(strToEncrypt);
	}
	
}
