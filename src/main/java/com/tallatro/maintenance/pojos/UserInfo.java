/*
 * Holds the current user's profile, car details, favourites and session id, and keeps one shared
 * copy stored as JSON. getInstance loads that copy on first use from preferences under the key
 * "User" through GsonUtil, and falls back to an empty object when nothing parses. saveToSpf writes
 * a user under the same key and makes it the shared copy. isLogin reads the session id from that
 * shared copy, so a user counts as logged in only once a saved or loaded object carries a
 * non-empty sid.
 */
package com.tallatro.maintenance.pojos;

import android.text.TextUtils;

import com.tallatro.maintenance.managers.PrefManager;
import com.tallatro.maintenance.utils.GsonUtil;
import com.google.gson.Gson;

import java.util.List;

public class UserInfo extends BaseInfo {
	/**
	 * Static, so Gson leaves it out of the stored JSON; it is the cache that getInstance and
	 * saveToSpf share.
	 */
	private static UserInfo instance;
	String mobile;
	/**
	 * Starts as an empty string, while the other text fields start as null.
	 */
	String arraveTime = "";
	String realName;
	String carNO;
	String driveMile;
	String logo;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArraveTime() {
		return arraveTime;
	}

	public void setArraveTime(String arraveTime) {
		this.arraveTime = arraveTime;
	}

	public String getCarNO() {
		// Uppercases again because Gson fills fields directly when loading and skips setCarNO, so
		// a stored lowercase plate still reads back in uppercase.
		return carNO != null ? carNO.toUpperCase() : null;
	}

	public String getDriveMile() {
		return driveMile;
	}

	public void setDriveMile(String driveMile) {
		this.driveMile = driveMile;
	}

	public void setCarNO(String carNO) {
		// Null is stored as it is; any other value is kept in uppercase, e.g. "ab123" becomes
		// "AB123".
		if (carNO != null) {
			this.carNO = carNO.toUpperCase();
		} else {
			this.carNO = carNO;
		}
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarSerial() {
		return carSerial;
	}

	public void setCarSerial(String carSerial) {
		this.carSerial = carSerial;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCarFactory() {
		return carFactory;
	}

	public void setCarFactory(String carFactory) {
		this.carFactory = carFactory;
	}

	String carBrand;
	String carSerial;
	String carModel;
	String carFactory;

	CarInfo car;

	String pendingOrderId;
	String sid;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPendingOrderId() {
		return pendingOrderId;
	}

	public void setPendingOrderId(String pendingOrderId) {
		this.pendingOrderId = pendingOrderId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public CarInfo getCar() {
		return car;
	}

	public void setCar(CarInfo car) {
		this.car = car;
	}

	public List<String> getFavoriteSPs() {
		return favoriteSPs;
	}

	public void setFavoriteSPs(List<String> favoriteSPs) {
		this.favoriteSPs = favoriteSPs;
	}

	public List<String> getFavoriteProducts() {
		return favoriteProducts;
	}

	public void setFavoriteProducts(List<String> favoriteProducts) {
		this.favoriteProducts = favoriteProducts;
	}

	public List<ProductInfo> getTracks() {
		return tracks;
	}

	public void setTracks(List<ProductInfo> tracks) {
		this.tracks = tracks;
	}

	// 收藏关注
	List<String> favoriteSPs;
	List<String> favoriteProducts;
	List<ProductInfo> tracks;

	public static UserInfo getInstance() {
		// Loads only on first use; later calls return the cached object, which only saveToSpf
		// replaces.
		if (instance == null) {
			instance = getUserInfoFromSpf();
			if (instance == null) {
				instance = new UserInfo();
			}
		}
		return instance;
	}

	public static void saveToSpf(UserInfo user) {
		// Serializes the non-static fields, including sid and the favourite lists.
		String userStr = new Gson().toJson(user, UserInfo.class);
		PrefManager.getInstance().putString("User", userStr);
		instance = user;
	}

	private static UserInfo getUserInfoFromSpf() {
		String userStr = PrefManager.getInstance().getString("User");
		return GsonUtil.getInfosFromJson(userStr,
				UserInfo.class);
	}

	public static boolean isLogin() {
		// Goes through getInstance, so the first check may trigger the load from preferences.
		return !TextUtils.isEmpty(getInstance().sid);
	}

}
