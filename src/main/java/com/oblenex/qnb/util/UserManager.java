/*
 * Stores the logged-in user, the first-run flag and the chosen area in the private
 * SharedPreferences file hyljulong, through a singleton created on the first getInstance call.
 * saveUser writes each user field under its own key, and getUser rebuilds an InfoPanel from those
 * keys; a stored id of 0, or no id at all, means no user. clearUser removes the user keys but
 * leaves is_first and the area keys in place. getArea and saveArea keep the area as an id, a name
 * and a parent id. Every write uses commit, which persists synchronously on the calling thread.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;

public class UserManager {

	private static UserManager instance = null;
	private SharedPreferences prefs = null;
	private Context context = null;

	/**
	 * Only getInstance calls this, and always with the application context.
	 */
	private UserManager(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("hyljulong",
				Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold on to
	 * an Activity; later calls ignore their context argument.
	 */
	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * A null user is ignored. The synchronized methods share this object's lock, so a save, clear
	 * or read of the user runs one at a time.
	 */
	public synchronized void saveUser(InfoPanel user) {
		if (prefs != null && user != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("id", user.getMemberId());
			editor.putString("phone", user.getPhone());
			editor.putString("userName", user.getMemberName());
			editor.putString("pass", user.getPassword());
			editor.putString("join_year", user.getJoinYear());
			editor.putString("real_name", user.getTrueName());
			editor.putString("school_id", user.getSchoolId());
			editor.putString("school_name", user.getSchoolName());
			editor.putString("credit_diyong", user.getCreditDiyong());
			editor.putString("credit_ratio", user.getCreditRatio());
			editor.putString("id_card", user.getIdCard());
			editor.putString("address", user.getAddress());
			editor.putInt("points", user.getPoints());
			editor.putString("sex", user.getSex());
			editor.putString("invite_code", user.getInviteCode());
			editor.putString("red_ratio", user.getRedRatio());
			editor.putString("ishavepro", user.getIsHavePro());
			editor.commit();
		}
	}

	/**
	 * Removes the same user keys that saveUser writes; is_first and the area keys stay.
	 */
	public synchronized void clearUser() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("id");
			editor.remove("phone");
			editor.remove("school_name");
			editor.remove("school_id");
			editor.remove("pass");
			editor.remove("join_year");
			editor.remove("real_name");
			editor.remove("userName");
			editor.remove("credit_diyong");
			editor.remove("credit_ratio");
			editor.remove("id_card");
			editor.remove("address");
			editor.remove("points");
			editor.remove("sex");
			editor.remove("invite_code");
			editor.remove("red_ratio");
			editor.remove("ishavepro");
			editor.commit();
		}
	}

	/**
	 * Returns null when no id is stored or the stored id is 0, e.g. right after clearUser.
	 * Otherwise missing strings come back null, except sex and ishavepro, which default to "0",
	 * and invite_code and red_ratio, which default to "".
	 */
	public synchronized InfoPanel getUser() {
		if (prefs != null) {
			int id = prefs.getInt("id", 0);
			String phone = prefs.getString("phone", null);
			String pass = prefs.getString("pass", null);
			String sname = prefs.getString("school_name", null);
			String sid = prefs.getString("school_id", null);
			String joinYear = prefs.getString("join_year", null);
			String name = prefs.getString("userName", null);
			String realName =prefs.getString("real_name", null);
			String crediDiyong =prefs.getString("credit_diyong", null);
			String creditRatio =prefs.getString("credit_ratio", null);
			String idCard = prefs.getString("id_card", null);
			String address = prefs.getString("address", null);
			int points = prefs.getInt("points", 0);
			String sex = prefs.getString("sex", "0");
			String inviteCode = prefs.getString("invite_code", "");
			String redRatio = prefs.getString("red_ratio", "");
			String isHavePro = prefs.getString("ishavepro", "0");
			
			InfoPanel user = new InfoPanel();
			if (id != 0) {
				user.setIdCard(idCard);
				user.setAddress(address);
				user.setPoints(points);
				user.setMemberId(id);
				user.setPhone(phone);
				user.setPassword(pass);
				user.setMemberName(name);
				user.setTrueName(realName);
				user.setCreditDiyong(crediDiyong);
				user.setCreditRatio(creditRatio);
				user.setJoinYear(joinYear);
				user.setSchoolName(sname);
				user.setSchoolId(sid);
				user.setSex(sex);
				user.setInviteCode(inviteCode);
				user.setRedRatio(redRatio);
				user.setIsHavePro(isHavePro);
				return user;
			}
		}
		return null;
	}
	
	/**
	 * Returns true until setIsFirst stores a value; it returns null only when prefs is null.
	 */
	public Boolean isFirst() {
		if(prefs != null){
			return prefs.getBoolean("is_first", true);
		}
		return null;
	}
	
	/**
	 * A null flag is ignored and nothing is written.
	 */
	public void setIsFirst(Boolean flag) {
		if(prefs != null && flag != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_first", flag);
			editor.commit();
		}
	}
	
	/**
	 * Never returns null while prefs is set: with nothing saved, the area has id 1, a null name
	 * and parent id 0.
	 */
	public synchronized CityInfo2 getArea() {
		if (prefs != null) {
			int areaId = prefs.getInt("area_id", 1);
			String areaName = prefs.getString("area_name", null);
			int areaParentId = prefs.getInt("area_parentid", 0);
			CityInfo2 area = new CityInfo2();
			area.setId(areaId);
			area.setName(areaName);
			area.setParentId(areaParentId);
			return area;
		}
		return null;
	}
	
	public synchronized void saveArea(CityInfo2 area) {
		if (prefs != null && area != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("area_id", area.getId());
			editor.putString("area_name", area.getName());
			editor.putInt("area_parentid", area.getParentId());
			editor.commit();
		}
	}
	
}
