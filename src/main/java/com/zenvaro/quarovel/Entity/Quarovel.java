/*
 * Holds one record as twenty-two mutable fields (twenty-one Strings and one long rank), with a
 * public no-argument constructor, an all-fields constructor, and a getter and setter for each
 * field. Nothing validates or converts values: each setter stores its argument as given, null
 * included, and each getter returns the stored reference or number unchanged. No equals, hashCode
 * or toString is defined, so two instances with identical fields compare equal only by reference.
 */
package com.zenvaro.quarovel.Entity;

public class Quarovel {
    private String thumbnail;
    private String name;
    private String address;
    private String message;
    private String xingzuo;
    private String age;
    private String kiss_number;
    private String sex;
    private String weixin;
    private String momo;
    private String qq;
    private String pos;
    private String sendtime;
    private String head;
    private String user_id;
    private String iszan;
    private String weixintag;
    private String momotag;
    private String qqtag;
    /**
     * The only numeric field; as a primitive long it can never be null and starts at 0 when the
     * no-argument constructor is used, while every String field starts as null.
     */
    private long rank;
    private String kiss_today;
    private String tag;

    /**
     * Leaves every field at its default so values can be filled in afterwards through the setters,
     * one at a time and in any order.
     */
    public Quarovel() {
        super();
    }

    /**
     * Parameters are not in field order: xingzuo comes second and name fifth, while the fields
     * declare name second and xingzuo fifth. Assignments go by name, so a caller passing values in
     * field order would put the name into xingzuo and the reverse without any compile error, since
     * both are Strings.
     */
    public Quarovel(String thumbnail, String xingzuo, String address, String message,
                   String name, String age, String kiss_number, String sex, String weixin, String momo, String qq, String pos, String sendtime,
                   String head, String user_id, String iszan, String weixintag,
                   String momotag, String qqtag, long rank, String kiss_today, String tag) {
        super();
        this.thumbnail = thumbnail;
        this.name = name;
        this.address = address;
        this.message = message;
        this.xingzuo = xingzuo;
        this.age = age;
        this.kiss_number = kiss_number;
        this.sex = sex;
        this.weixin = weixin;
        this.momo = momo;
        this.qq = qq;
        this.pos = pos;
        this.sendtime = sendtime;
        this.head = head;
        this.user_id = user_id;
        this.iszan = iszan;
        this.weixintag = weixintag;
        this.momotag = momotag;
        this.qqtag = qqtag;
        this.rank = rank;
        this.kiss_today = kiss_today;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * From here on the accessors use an all-lowercase suffix (setaddress, getaddress) unlike
     * setName and getThumbnail above, so code that looks these methods up by exact name must use
     * the spelling shown.
     */
    public void setaddress(String address) {
        this.address = address;
    }

    public String getaddress() {
        return this.address;
    }

    public void setxingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getxingzuo() {
        return this.xingzuo;
    }

    public void setmessage(String message) {
        this.message = message;
    }

    public String getmessage() {
        return this.message;
    }


    public void setage(String age) {
        this.age = age;
    }

    public String getage() {
        return this.age;
    }

    public void setkiss_number(String kiss_number) {
        this.kiss_number = kiss_number;
    }

    public String getkiss_number() {
        return this.kiss_number;
    }

    public void setsex(String sex) {
        this.sex = sex;
    }

    public String getsex() {
        return this.sex;
    }

    public void setweixin(String weixin) {
        this.weixin = weixin;
    }

    public String getweixin() {
        return this.weixin;
    }

    public void setmomo(String momo) {
        this.momo = momo;
    }

    public String getmomo() {
        return this.momo;
    }

    public void setqq(String qq) {
        this.qq = qq;
    }

    public String getqq() {
        return this.qq;
    }
    public void setpos(String pos) {
        this.pos = pos;
    }

    public String getpos() {
        return this.pos;
    }

    public void setsendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getsendtime() {
        return this.sendtime;
    }

    public void sethead(String head) {
        this.head = head;
    }

    public String gethead() {
        return this.head;
    }


    public void setuser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getuser_id() {
        return this.user_id;
    }

    public void setweixintag(String weixintag) {
        this.weixintag = weixintag;
    }

    public String getweixintag() {
        return this.weixintag;
    }

    public void setmomotag(String momotag) {
        this.momotag = momotag;
    }

    public String getmomotag() {
        return this.momotag;
    }

    public void setiszan(String iszan) {
        this.iszan = iszan;
    }

    public String getiszan() {
        return this.iszan;
    }

    public void setqqtag(String qqtag) {
        this.qqtag = qqtag;
    }

    public String getqqtag() {
        return this.qqtag;
    }

    /**
     * Accepts any long, negative or zero included; no range or ordering between records is
     * enforced here.
     */
    public void setrank(long rank) {
        this.rank = rank;
    }

    public long getrank() {
        return this.rank;
    }

    public void setkiss_today(String kiss_today) {
        this.kiss_today = kiss_today;
    }

    public String getkiss_today() {
        return this.kiss_today;
    }

    /**
     * Like the other setters, replaces the previous value outright, with no merging and no check
     * on content or length.
     */
    public void settag(String tag) {
        this.tag = tag;
    }

    public String gettag() {
        return this.tag;
    }
}
