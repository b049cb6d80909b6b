/*
 * Plain holder for one stored account: name, password, remember flag, numeric user id, phone
 * number and an account-type flag. UserUtils reads it through the getters when saving.
 */
package com.uc108.mobile.tcy.userlibrary;

public class UserInfo {

    private String name;

    private String pwd;

    private boolean rem;

    private int userid;

    private String phonenum;

    private boolean istcyaccount;

    /**
     * Leaves both strings null, the user id 0 and both flags false until the setters run.
     */
    public UserInfo() {

    }

    /**
     * rem comes before userid here, unlike the native setUserNameAndPassword, which takes userid
     * first.
     */
    public UserInfo(String name, String pwd, boolean rem, int userid, String phonenum,
            boolean istcyaccount) {
        this.name = name;
        this.pwd = pwd;
        this.rem = rem;
        this.userid = userid;
        this.phonenum = phonenum;
        this.istcyaccount = istcyaccount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPassword(String pwd) {
        this.pwd = pwd;
    }

    public String getPassword() {
        return pwd;
    }

    public void setRemember(boolean rem) {
        this.rem = rem;
    }

    public boolean getRemember() {
        return rem;
    }

    public void setUserId(int id) {
        this.userid = id;
    }

    public int getUserId() {
        return userid;
    }

    public void setPhoneNum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getPhoneNum() {
        return phonenum;
    }

    /**
     * UserUtils.saveUserInfoEx passes this flag as the native issz argument.
     */
    public void setTcyAccount(boolean istcyaccount) {
        this.istcyaccount = istcyaccount;
    }

    public boolean isTcyAccount() {
        return istcyaccount;
    }
}
