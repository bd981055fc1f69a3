/*
 * Turns objects into JSON with Gson, and JSON text or bytes back into objects of a given type. It
 * also parses the activity list and activity detail responses by hand with org.json. The
 * Gson-based readers log their input and return null instead of throwing when parsing fails. The
 * hand-written parsers still return a BaseInfo wrapper when a key is missing, filled only as far
 * as parsing got before the first missing or mistyped key.
 */
package com.tallatro.maintenance.utils;

import android.util.Log;

import com.tallatro.maintenance.pojos.ActivityDetailInfo;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson 工具
 * 
 */
public class GsonUtil {

	/**
	 * 生成Json格式数据
	 * 
	 * @param obj
	 *            ,type
	 * @return json string
	 * 
	 */
	public static String toString(Object obj, Type type) {
		// A new Gson is built on each call, so calls share no configuration.
		Gson g = new Gson();
		return g.toJson(obj, type);
	}

	/**
	 * 把Json格式数据转实体对象
	 * 
	 * @param json
	 *            string,type
	 * @return obj
	 * 
	 */
	public static <T> T getInfoFromJson(byte[] jsonByte, Type type) {
		T temp = null;
		try {
			// Any exception, including one from converting the bytes, leaves the result null.
			String json = StringUtil.getStringForByte(jsonByte);
			Bog.v(json);
			Gson gson = new Gson();
			temp = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static <T> T getInfosFromJson(byte[] jsonByte, Type type) {
		// Unlike getInfoFromJson, this runs the byte conversion outside any try, so a failure
		// there reaches the caller.
		String json = StringUtil.getStringForByte(jsonByte);
		return getInfosFromJson(json, type);
	}

	public static <T> T getInfosFromJson(String json, Type type) {
		T temp = null;
		try {
			Bog.v(json);
			Log.d("LyccTest", type.toString());
			Log.d("LyccTest", "gson test" + json);
			Gson gson = new Gson();
			// Gson returns null for empty input, and this method passes that null back just as it
			// does for failures.
			temp = gson.fromJson(json, type);
			Log.d("LyccTest", "temp is null" + (temp == null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static BaseInfo<List<ActivityInfo>> getActivityDataFromJson(
			String jsonData) {
		BaseInfo<List<ActivityInfo>> base = new BaseInfo<>();
		try {
			JSONObject jsonobject = new JSONObject(jsonData);
			// errorCode and errorMsg are set before returnData is read, so an error response that
			// lacks returnData still carries its code and message.
			base.setErrorCode(jsonobject.getLong("errorCode"));
			base.setErrorMsg(jsonobject.getString("errorMsg"));
			JSONArray jsonArray = jsonobject.getJSONArray("returnData");
			List<ActivityInfo> activityList = new ArrayList<>();
			// Each item must carry all seven keys with matching types; a single gap throws
			// JSONException and ends the loop.
			for (int i = 0; i < jsonArray.length(); i++) {
				ActivityInfo activityInfo = new ActivityInfo();
				activityInfo.setActivityID(jsonArray.getJSONObject(i)
						.getString("activityID"));
				activityInfo.setBriefImgUrl(jsonArray.getJSONObject(i)
						.getString("briefImgUrl"));
				activityInfo.setSpName(jsonArray.getJSONObject(i).getString(
						"spName"));
				activityInfo.setTitle(jsonArray.getJSONObject(i).getString(
						"title"));
				activityInfo.setBriefText(jsonArray.getJSONObject(i).getString(
						"briefText"));
				activityInfo.setFavourCount(jsonArray.getJSONObject(i)
						.getLong("favourCount"));
				activityInfo.setReadCount(jsonArray.getJSONObject(i).getLong(
						"readCount"));
				activityList.add(activityInfo);
			}
			// The list is attached only after the loop finishes, so if item 3 of 5 lacks "title",
			// returnData stays unset instead of holding two items.
			base.setReturnData(activityList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

	/**
	 * Counts here are read with getInt, while the list parser reads them with getLong. Missing
	 * keys abort parsing the same way as in getActivityDataFromJson.
	 */
	public static BaseInfo<ActivityDetailInfo> getActivityDetailData(
			String jsonData) {
		BaseInfo<ActivityDetailInfo> base = new BaseInfo<>();
		try {
			JSONObject jsonobject = new JSONObject(jsonData);
			base.setErrorCode(jsonobject.getLong("errorCode"));
			base.setErrorMsg(jsonobject.getString("errorMsg"));
			JSONObject jsonobjectReturnData = jsonobject
					.getJSONObject("returnData");
			ActivityDetailInfo activityDetail = new ActivityDetailInfo();
			activityDetail.setActivityID(jsonobjectReturnData
					.getString("activityID"));
			activityDetail.setSpName(jsonobjectReturnData.getString("spName"));
			activityDetail.setTitle(jsonobjectReturnData.getString("title"));
			activityDetail.setStartTime(jsonobjectReturnData
					.getString("startTime"));
			activityDetail
					.setEndTime(jsonobjectReturnData.getString("endTime"));
			activityDetail.setDetailText(jsonobjectReturnData
					.getString("detailText"));
			activityDetail.setCreateTime(jsonobjectReturnData
					.getString("createTime"));
			activityDetail.setFavourCount(jsonobjectReturnData
					.getInt("favourCount"));
			activityDetail.setReadCount(jsonobjectReturnData
					.getInt("readCount"));
			// Reached only after every field has parsed, so one missing key leaves returnData
			// unset while errorCode and errorMsg stay filled.
			base.setReturnData(activityDetail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}
}
