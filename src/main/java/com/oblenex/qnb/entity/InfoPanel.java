/*
 * The member profile: filled by MemberProfileParser from the member JSON, kept by UserManager in
 * SharedPreferences and shared as AppConstants.currentUser. Plain getters and setters.
 */
package com.oblenex.qnb.entity;

/**
 * A plain holder with no checks: each setter stores its argument as is, nulls included. Each
 * getter returns the last value set, or null and 0 for fields never set. Only memberId and points
 * are ints; every other value, numbers and flags included, is a string.
 */
public class InfoPanel {
	/**
	 * An int, so it reads 0 until setMemberId is called.
	 */
	private int memberId; // 会员 id (member_id)
	private String memberName; // 用户名 (member_name)
	private String phone; // 手机号 (phone)
	private String password; // 密码
	private String trueName; // 真实姓名 (member_truename)
	private String joinYear; // 入学年份 (join_year)
	private String schoolId; // 学校 id (school_id)
	private String schoolName; // 学校名称 (school_name)
	/**
	 * Like creditRatio and redRatio, held as text. Any arithmetic on it needs parsing and a null
	 * check first.
	 */
	private String creditDiyong; // 积分抵用比例 (credit_diyong)
	private String creditRatio; // credit_ratio
	private String idCard; // 身份证号 (id_card)
	/**
	 * sex, isHavePro and isDelayUser are string flags, so they are matched with equals on the
	 * text, not as booleans or ints.
	 */
	private String sex; // 性别 "0"/"1" (sex)
	private String inviteCode; // 邀请码 (invite_code)
	private String redRatio; // 红包比例 (redpackage_scale)
	private String isHavePro; // ishavepro
	private String isDelayUser; // 延时用户 "1" (is_delay_user)
	private String messageRed; // message_red
	private String address;
	/**
	 * An int, 0 until setPoints is called.
	 */
	private int points;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getJoinYear() {
		return joinYear;
	}

	public void setJoinYear(String joinYear) {
		this.joinYear = joinYear;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCreditDiyong() {
		return creditDiyong;
	}

	public void setCreditDiyong(String creditDiyong) {
		this.creditDiyong = creditDiyong;
	}

	public String getCreditRatio() {
		return creditRatio;
	}

	public void setCreditRatio(String creditRatio) {
		this.creditRatio = creditRatio;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getRedRatio() {
		return redRatio;
	}

	public void setRedRatio(String redRatio) {
		this.redRatio = redRatio;
	}

	public String getIsHavePro() {
		return isHavePro;
	}

	public void setIsHavePro(String isHavePro) {
		this.isHavePro = isHavePro;
	}

	public String getIsDelayUser() {
		return isDelayUser;
	}

	public void setIsDelayUser(String isDelayUser) {
		this.isDelayUser = isDelayUser;
	}

	public void setMessageRed(String messageRed) {
		this.messageRed = messageRed;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
