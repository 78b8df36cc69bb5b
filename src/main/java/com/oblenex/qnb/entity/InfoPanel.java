/*
 * The member profile: filled by MemberProfileParser from the member JSON, kept by UserManager in
 * SharedPreferences and shared as AppConstants.currentUser. Plain getters and setters.
 */
package com.oblenex.qnb.entity;

public class InfoPanel {
	private int rank; // 会员 id (member_id)
	private String note; // 用户名 (member_name)
	private String subtitle; // 手机号 (phone)
	private String caption; // 密码
	private String extra; // 真实姓名 (member_truename)
	private String status; // 入学年份 (join_year)
	private String prompt; // 学校 id (school_id)
	private String placeholder; // 学校名称 (school_name)
	private String summary; // 积分抵用比例 (credit_diyong)
	private String creditRatio; // credit_ratio
	private String tag; // 身份证号 (id_card)
	private String title; // 性别 "0"/"1" (sex)
	private String inviteCode; // 邀请码 (invite_code)
	private String redRatio; // 红包比例 (redpackage_scale)
	private String isHavePro; // ishavepro
	private String heading; // 延时用户 "1" (is_delay_user)
	private String hint; // message_red
	private String address;
	private int points;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCreditRatio() {
		return creditRatio;
	}

	public void setCreditRatio(String creditRatio) {
		this.creditRatio = creditRatio;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public void setHint(String hint) {
		this.hint = hint;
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
