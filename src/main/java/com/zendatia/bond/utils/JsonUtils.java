/*
 * Converts JSON between the server's response format and the app's bean objects, and builds
 * request parameter strings. Each parser reads an envelope of code, msg, success and data into a
 * new ResultBean, then places the payload into its list, object or string map depending on the
 * shape of data. The generic parsers fill any class by reflection, copying each declared field
 * from the JSON key of the same name as a string; the parsers named for specific beans map keys by
 * hand. Parse errors are printed and the partly filled result is still returned. The two
 * serializers produce "jsonStr=" followed by a JSON object, adding the logged-in user's token when
 * one is present.
 */
package com.zendatia.bond.utils;

import android.util.Log;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.bean.ComplainBean;
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.bean.EvaBean;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.bean.InvDetailBean;
import com.zendatia.bond.bean.JPushResult;
import com.zendatia.bond.bean.MessageBean;
import com.zendatia.bond.bean.PhotoWallBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.TeacherMsg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/** 采用反射动态加载类解析json */
public class JsonUtils{
	/**
	 * Log tag; only the push parser at the end writes with it.
	 */
	private static String TAG = JsonUtils.class.getSimpleName();

	/**
	 * 将json的data(数组或对象)解析成类对象,类的每个属性按名称填入字符串值
	 * 
	 * @param json
	 * @param cla
	 *            传入类对象.class
	 * @return ResultBean
	 * 
	 */
	public static ResultBean jsonToObj(String json, Class cla) {
		ResultBean result = new ResultBean();
		try {
			// If the text is not valid JSON, the constructor throws, the catch below prints it,
			// and an empty ResultBean is returned.
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			// getBoolean throws when "success" is missing or not a boolean, so a reply without it
			// yields only code and msg, with no list or object.
			result.setSuccess(jo.getBoolean("success"));
			if (cla != null) {
				JSONArray manage = jo.optJSONArray("data");
				if (manage != null) {
					ArrayList<Object> list = new ArrayList<Object>();
					// Fields are read once per class and reused for every element;
					// getDeclaredFields covers only this class's own fields, not inherited ones.
					Field[] fields = cla.getDeclaredFields();
					for (int i = 0; i < manage.length(); i++) {
						// Needs a public no-argument constructor; otherwise newInstance throws,
						// the catch swallows it, and no list is set.
						Object obj = Class.forName(cla.getName()).newInstance();
						// 向下延展,获取属性对应的值
						for (int j = 0; j < fields.length; j++) {
							fields[j].setAccessible(true);
							JSONObject message = manage.getJSONObject(i);
							// Every field is assigned a String, so the target class must declare
							// String fields only; any other type makes set throw and aborts the
							// whole parse. Example: data [{"name":"a"},{"name":"b"}] with fields
							// name and age gives two objects, name "a"/"b" and age "".
							fields[j].set(obj, message.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步
						}
						list.add(obj);
					}
					// The list is set even when the array is empty, so callers get an empty list
					// rather than null.
					result.setList(list);
				} else {
					// Reached only when data is not an array; a JSON object fills one instance,
					// and any other value leaves both list and object unset.
					JSONObject jsonObject = jo.optJSONObject("data");
					if (jsonObject != null) {
						Field[] fields = cla.getDeclaredFields();
						Object obj = Class.forName(cla.getName()).newInstance();
						for (int j = 0; j < fields.length; j++) {
							fields[j].setAccessible(true);
							fields[j].set(obj, jsonObject.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步
						}
						result.setObject(obj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Variant for paged replies where data is an object holding "count", "del" and an inner "data"
	 * array. The two counters go into the map as strings, "0" when absent, and each array element
	 * becomes an instance of cla filled by reflection as in jsonToObj.
	 */
	public static ResultBean jsonToObj1(String json, Class cla) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.getBoolean("success"));
			if (cla != null) {
				JSONObject manage1 = jo.optJSONObject("data");
				if (manage1 != null) {
					HashMap<String, String> map = new HashMap<>();
					// Counters are stored before the array is examined, so the map is present even
					// when the inner array is missing.
					map.put("count", manage1.optString("count", "0"));
					map.put("del", manage1.optString("del", "0"));
					result.setMap(map);

					JSONArray manage = manage1.optJSONArray("data");
					if (manage != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						Field[] fields = cla.getDeclaredFields();
						for (int i = 0; i < manage.length(); i++) {
							Object obj = Class.forName(cla.getName()).newInstance();
							// 向下延展,获取属性对应的值
							JSONObject message = manage.getJSONObject(i);
							for (int j = 0; j < fields.length; j++) {
								fields[j].setAccessible(true);
								fields[j].set(obj, message.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步

							}
							list.add(obj);
						}
						result.setList(list);
					} else {
						// When the inner array is absent, the outer data object itself is mapped
						// onto one instance, matching fields by name against its keys such as
						// count and del.
						JSONObject jsonObject = jo.optJSONObject("data");
						if (jsonObject != null) {
							Field[] fields = cla.getDeclaredFields();
							Object obj = Class.forName(cla.getName()).newInstance();
							for (int j = 0; j < fields.length; j++) {
								fields[j].setAccessible(true);
								fields[j].set(obj, jsonObject.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步
							}
							result.setObject(obj);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 课时 */
	public static ResultBean jsonToObj2(String json, Class cla) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.getBoolean("success"));
			if (cla != null) {
				JSONObject manage1 = jo.optJSONObject("data");
				if (manage1 != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("total_class_hour", manage1.optString("total_class_hour", "0"));
					result.setMap(map);

					JSONArray manage = manage1.optJSONArray("class_hours");
					if (manage != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						Field[] fields = cla.getDeclaredFields();
						for (int i = 0; i < manage.length(); i++) {
							Object obj = Class.forName(cla.getName()).newInstance();
							// 向下延展,获取属性对应的值
							JSONObject message = manage.getJSONObject(i);
							for (int j = 0; j < fields.length; j++) {
								fields[j].setAccessible(true);
								fields[j].set(obj, message.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步

							}
							list.add(obj);
						}
						result.setList(list);
					} else {
						// Fallback as in jsonToObj1: without a class_hours array, the outer data
						// object is mapped onto a single instance.
						JSONObject jsonObject = jo.optJSONObject("data");
						if (jsonObject != null) {
							Field[] fields = cla.getDeclaredFields();
							Object obj = Class.forName(cla.getName()).newInstance();
							for (int j = 0; j < fields.length; j++) {
								fields[j].setAccessible(true);
								fields[j].set(obj, jsonObject.optString(fields[j].getName(), ""));// 可插入其他数据类型--最主要的一步
							}
							result.setObject(obj);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用于填充数组(单独为java的原生数组设计)
	 * 
	 * @param clas
	 *            数组类型
	 * @param array
	 *            data下的第一个数组name
	 * @param strings
	 *            data下与数组同级的数据
	 * @return 返回ResultBean
	 */
	public static ResultBean jsonToObjArray(String json, Class clas, String array, String... strings) {
		// Example: jsonToObjArray(json, Item.class, "items", "total") reads data.total into the
		// map and each data.items element into an Item.
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.getBoolean("success"));

			JSONObject manage = jo.optJSONObject("data");

			if (manage != null) {
				// A varargs parameter is never null when the method is called with zero extra
				// keys, so an empty call skips the map and result.getMap() stays unset.
				if (strings != null && strings.length > 0) {
					HashMap<String, String> map = new HashMap<>();
					for (int i = 0; i < strings.length; i++) {
						map.put(strings[i], manage.optString(strings[i], ""));
					}
					result.setMap(map);
				}

				JSONArray mJsonArray = manage.optJSONArray(array);
				// The list is set only for a non-empty array; an empty or missing array leaves it
				// unset, unlike jsonToObj, which sets an empty list.
				if (mJsonArray != null && mJsonArray.length() > 0) {
					Field[] fields = clas.getDeclaredFields();
					ArrayList<Object> list = new ArrayList();
					for (int i = 0; i < mJsonArray.length(); i++) {
						Object obj = Class.forName(clas.getName()).newInstance();
						// 向下延展,获取属性对应的值
						JSONObject message = mJsonArray.optJSONObject(i);
						for (int j = 0; j < fields.length; j++) {
							fields[j].setAccessible(true);
							// Missing keys default to "1" here, not "" as in the other reflective
							// parsers. If an element is not an object, optJSONObject returns null,
							// the optString call fails, and the catch leaves the list unset.
							fields[j].set(obj, message.optString(fields[j].getName(), "1"));// 可插入其他数据类型--最主要的一步

						}
						list.add(obj);
					}
					result.setList(list);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * entity转json并增加token值,用作请求参数
	 * 
	 * @param object
	 *            源entity
	 * @return "jsonStr=" + json,出错时返回null
	 */
	public static String objToJson(Object object) {
		// Only the object's own declared fields are serialized, including private ones through
		// setAccessible.
		Field[] fields = object.getClass().getDeclaredFields();
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				// Null-valued fields are left out of the JSON rather than written as null.
				if (fields[i].get(object) != null) {
					jsonStringer.key(fields[i].getName()).value(fields[i].get(object));
				}
			}
			// The token is appended after the fields, so a field named token would appear twice in
			// the output.
			if (BondApplication.getInstance().getUser_2() != null) {
				jsonStringer.key("token").value(BondApplication.getInstance().getUser_2().getToken());
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Callers use this directly as a form body; a null return signals that reflection or JSON
		// writing failed.
		return "jsonStr=" + jsonStringer.toString();
	}

	/**
	 * map转Json,并添加token
	 * 
	 * @param map
	 * @return
	 */
	public static String mapToJson(Map<String, String> map) {
		// 生成json格式 map
		JSONStringer js = new JSONStringer();
		// For a null map nothing is written into the stringer, yet the "jsonStr=" prefix is still
		// returned.
		if (map != null) {
			try {
				js.object();
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					js.key(entry.getKey()).value(entry.getValue());
				}
				if (BondApplication.getInstance().getUser_2() != null) {
					js.key("token").value(BondApplication.getInstance().getUser_2().getToken());
				}
				js.endObject();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// String concatenation calls toString on the stringer, which yields the JSON built above.
		return "jsonStr=" + js;
	}

	/** 获取键值对 */
	public static ResultBean jsonToHashMap(String json, HashMap<String, String> map) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			// optBoolean defaults to false, so from here on a missing "success" no longer aborts
			// parsing as getBoolean does in the reflective parsers.
			result.setSuccess(jo.optBoolean("success"));
			JSONObject jsonObject = jo.optJSONObject("data");
			if (jsonObject != null) {
				if (map != null) {
					// The caller's map acts as a template: its keys choose which data fields to
					// read, and the same map is filled in place and returned. Replacing values
					// through put while iterating entrySet is allowed, because no keys are added.
					Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						// Keys missing from data become "", overwriting whatever default the
						// caller put in.
						map.put(entry.getKey(), jsonObject.optString(entry.getKey(), ""));
					}
					result.setMap(map);
				}
			} else {
				JSONArray jsonArray = jo.optJSONArray("data");
				if (jsonArray != null) {
					if (map != null) {
						// When data is an array, each element overwrites the same keys in turn, so
						// the map ends up holding the last element's values. Example:
						// [{"a":"1"},{"a":"2"}] with key a gives a="2".
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject job = jsonArray.getJSONObject(i);
							Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, String> entry = iter.next();
								map.put(entry.getKey(), job.optString(entry.getKey(), ""));
							}
						}
						result.setMap(map);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 获取键值对 */
	public static ResultBean jsonToMap(String json, String... str) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			// Same lookup as jsonToHashMap, but the key list comes from varargs and a new map is
			// created, so the caller's data is not changed.
			result.setSuccess(jo.optBoolean("success"));

			JSONObject jsonObject = jo.optJSONObject("data");
			if (jsonObject != null) {
				if (str != null && str.length > 0) {
					HashMap<String, String> map = new HashMap<>();
					for (int i = 0; i < str.length; i++) {
						map.put(str[i], jsonObject.optString(str[i], ""));
					}
					result.setMap(map);
				}
			} else {
				JSONArray jsonArray = jo.optJSONArray("data");
				if (jsonArray != null) {
					if (str != null && str.length > 0) {
						HashMap<String, String> map = new HashMap<>();
						// A single map is reused across array elements, so only the last element's
						// values remain; an empty array still sets an empty map.
						for (int i = 0; i < jsonArray.length(); i++) {
							for (int j = 0; j < str.length; j++) {
								JSONObject job = jsonArray.getJSONObject(i);
								map.put(str[j], job.optString(str[j], ""));
							}
						}
						result.setMap(map);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 获取键值对 */
	public static ArrayList<HashMap<String, String>> parseJsonArray(String json, String... str) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// Expects the whole text to be a bare JSON array, with no code/msg envelope around it.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				HashMap<String, String> map = new HashMap<>();
				// Each requested key becomes a map entry; keys missing from an element get "".
				for (int j = 0; j < str.length; j++) {
					map.put(str[j], jsonObject.optString(str[j], ""));
				}
				list.add(map);
			}
			return list;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a parse error; callers receive null rather than an empty list.
		return null;
	}

	/**
	 * Teacher profile reply: data holds a one-element "data" array with the profile fields, plus
	 * student count, share URL, evaluations and photo wall entries at its own level. All of these
	 * are copied into one TeacherMsg stored as the result object.
	 */
	public static ResultBean parseTeacherMsg(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {

				// A TeacherMsg is created even when this array is missing, so the top-level fields
				// below are still filled.
				JSONArray data2 = data.optJSONArray("data");
				TeacherMsg t = new TeacherMsg();
				if (data2 != null) {
					// Only element 0 is read. An empty array makes getJSONObject throw, which
					// jumps to the catch, so no object is set at all.
					t.setAge(data2.getJSONObject(0).optString("age", ""));
					t.setDegree(data2.getJSONObject(0).optString("degree", ""));
					t.setDs(data2.getJSONObject(0).optString("ds", ""));
					t.setIcs(data2.getJSONObject(0).optString("ics", ""));
					t.setId(data2.getJSONObject(0).optString("id", ""));
					t.setLatitude(data2.getJSONObject(0).optString("latitude", ""));
					t.setLongitude(data2.getJSONObject(0).optString("longitude", ""));
					t.setPic(data2.getJSONObject(0).optString("pic", ""));
					t.setPlace(data2.getJSONObject(0).optString("place", ""));
					t.setPrice(data2.getJSONObject(0).optString("price", ""));
					t.setSchool(data2.getJSONObject(0).optString("school", ""));
					t.setSignature(data2.getJSONObject(0).optString("signature", ""));
					t.setStyle(data2.getJSONObject(0).optString("style", ""));
					t.setSubjects(data2.getJSONObject(0).optString("subjects", ""));
					t.setTchour(data2.getJSONObject(0).optString("tchour", ""));
					t.setTls(data2.getJSONObject(0).optString("tls", ""));
					t.setTname(data2.getJSONObject(0).optString("tname", ""));
					t.setTtype(data2.getJSONObject(0).optString("ttype", ""));
				}
				// The key "strdentCount" is read exactly as spelled; the setter name matches it.
				t.setStrdentCount(data.optString("strdentCount", ""));
				t.setShare_url(data.optString("share_url", ""));
				// Without an "evaluation" array the setter is not called, so the evaluation list
				// keeps whatever default TeacherMsg has.
				JSONArray eva = data.optJSONArray("evaluation");
				if (eva != null) {
					ArrayList<EvaBean> list = new ArrayList<EvaBean>();
					for (int i = 0; i < eva.length(); i++) {
						JSONObject job = eva.getJSONObject(i);
						EvaBean bean = new EvaBean();
						bean.setDiscuss(job.optString("discuss", ""));
						bean.setName(job.optString("name", ""));
						bean.setPic(job.optString("pic", ""));
						bean.setStar(job.optString("star", ""));
						bean.setTime(job.optString("time", ""));
						bean.setPhone(job.optString("phone", ""));
						bean.setTmobile(job.optString("tmobile", ""));
						list.add(bean);
					}
					t.setEvaluation(list);
				}
				t.setDefault_teacher_photo(data.optString("default_teacher_photo", ""));
				JSONArray photos = data.optJSONArray("photos");
				if (photos != null) {
					ArrayList<PhotoWallBean> photo_list = new ArrayList<PhotoWallBean>();
					for (int i = 0; i < photos.length(); i++) {
						JSONObject photo = photos.optJSONObject(i);
						PhotoWallBean photoWallBean = new PhotoWallBean();
						photoWallBean.setPw_id(photo.optString("pw_id", ""));
						photoWallBean.setPhoto_url(photo.optString("photo_url", ""));
						photo_list.add(photoWallBean);
					}
					t.setPhoto_list(photo_list);
				}
				// The object is set only when data is a JSON object; otherwise the result carries
				// just the envelope.
				result.setObject(t);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 解析 学生订单 */
	public static ResultBean parseStuOrder(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				// Student orders sit under data.orders, with smart_count beside them.
				JSONArray ja = data.optJSONArray("orders");

				if (ja != null) {
					ArrayList<Object> list = new ArrayList<>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObject = ja.optJSONObject(i);
						InvBean bean = new InvBean();
						bean.setId(jsonObject.optString("id", ""));
						bean.setLesson_id(jsonObject.optString("lesson_id", ""));
						// The teacher_id key is stored through setUserId, so for student orders
						// the bean's user id refers to the teacher.
						bean.setUserId(jsonObject.optString("teacher_id", ""));
						bean.setOrder_no(jsonObject.optString("order_no", ""));
						bean.setHead_pic(jsonObject.optString("head_pic", ""));
						bean.setReal_name(jsonObject.optString("real_name", ""));
						bean.setSubject(jsonObject.optString("subject", ""));
						bean.setClass_hour(jsonObject.optString("class_hour", ""));
						bean.setVoice_url(jsonObject.optString("voice_url", ""));
						bean.setIs_smart(jsonObject.optString("is_smart", ""));
						bean.setPay_succ_dis(jsonObject.optString("pay_succ_dis", ""));
						bean.setOrder_state(jsonObject.optString("order_state", ""));
						bean.setCreate_time(jsonObject.optString("create_time", ""));
						bean.setOrder_time(jsonObject.optString("order_time", ""));
						bean.setOrder_time_unit(jsonObject.optString("order_time_unit", ""));
						// Defaults here differ per key: sex "男", price and voice time "0", pay_way
						// "1", and "" for the others.
						bean.setSex(jsonObject.optString("sex", "男"));
						bean.setLmsg(jsonObject.optString("lmsg", ""));
						bean.setTotal_price(jsonObject.optString("total_price", "0"));
						bean.setVoice_time(jsonObject.optString("voice_time", "0"));
						bean.setPay_way(jsonObject.optString("pay_way", "1"));
						list.add(bean);
					}
					result.setList(list);
				}
				HashMap<String, String> map = new HashMap<>();
				// optInt turns the value into an integer first and back into a string, so "5"
				// becomes "5", and a missing or non-numeric value becomes "0". The map is set
				// whenever data is an object, even without an orders array.
				map.put("smart_count", String.valueOf(data.optInt("smart_count", 0)));
				result.setMap(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 解析老师订单列表 */
	public static ResultBean parseTeaOrder(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			// Teacher orders arrive as a bare array under data, without a wrapping object.
			JSONArray data = jo.optJSONArray("data");
			if (data != null) {
				ArrayList<Object> list = new ArrayList<>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.optJSONObject(i);
					InvBean bean = new InvBean();
					// The single-argument optString returns "" for missing keys; only pay_way gets
					// an explicit default of "1". Both old keys (oderno, createtime) and
					// underscore keys (order_no, create_time) are copied, so either naming in the
					// reply fills the bean.
					bean.setId(jsonObject.optString("id"));
					bean.setOderno(jsonObject.optString("oderno"));
					bean.setCreatetime(jsonObject.optString("createtime"));
					bean.setSubject(jsonObject.optString("subject"));
					bean.setClasshour(jsonObject.optString("classhour"));
					bean.setOstate(jsonObject.optString("ostate"));
					bean.setPsdis(jsonObject.optString("psdis"));
					bean.setSmart(jsonObject.optString("smart"));
					bean.setClassadd(jsonObject.optString("classadd"));
					bean.setPhone(jsonObject.optString("phone"));
					bean.setLeavemsg(jsonObject.optString("leavemsg"));
					bean.setVoiceurl(jsonObject.optString("voiceurl"));
					bean.setPic(jsonObject.optString("pic"));
					bean.setNickname(jsonObject.optString("nickname"));
					bean.setLesson_id(jsonObject.optString("lesson_id"));
					bean.setUserId(jsonObject.optString("userId"));
					bean.setOrder_no(jsonObject.optString("order_no"));
					bean.setHead_pic(jsonObject.optString("head_pic"));
					bean.setNickName(jsonObject.optString("nickName"));
					bean.setReal_name(jsonObject.optString("real_name"));
					bean.setClass_hour(jsonObject.optString("class_hour"));
					bean.setVoice_url(jsonObject.optString("voice_url"));
					bean.setIs_smart(jsonObject.optString("is_smart"));
					bean.setPay_succ_dis(jsonObject.optString("pay_succ_dis"));
					bean.setOrder_state(jsonObject.optString("order_state"));
					bean.setCreate_time(jsonObject.optString("create_time"));
					bean.setOrder_time(jsonObject.optString("order_time"));
					bean.setOrder_time_unit(jsonObject.optString("order_time_unit"));
					bean.setSmart_count(jsonObject.optString("smart_count"));
					bean.setSex(jsonObject.optString("sex"));
					bean.setLmsg(jsonObject.optString("lmsg"));
					bean.setTotal_price(jsonObject.optString("total_price"));
					bean.setVoice_time(jsonObject.optString("voice_time"));
					bean.setTmobile(jsonObject.optString("tmobile"));
					bean.setPay_way(jsonObject.optString("pay_way","1"));
					list.add(bean);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 解析老师订单详情列表 */
	public static ResultBean pareInvDeatilJson(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				InvDetailBean bean = new InvDetailBean();
				bean.setIsOK(data.optString("isOK", ""));
				// getJSONObject throws when orderDetail is missing; the catch then leaves the
				// result without an object, even though isOK was already read.
				JSONObject jsoninv = data.getJSONObject("orderDetail");

				bean.setPay_succ_dis(jsoninv.optString("pay_succ_dis", ""));
				bean.setStu_birthdy(jsoninv.optString("stu_birthdy", ""));
				bean.setLesson_id(jsoninv.optString("lesson_id", ""));
				bean.setTeacher_id(jsoninv.optString("teacher_id", ""));
				bean.setStudent_id(jsoninv.optString("student_id", ""));
				bean.setOrder_no(jsoninv.optString("order_no", ""));
				bean.setOrder_state(jsoninv.optString("order_state", ""));
				bean.setHead_pic(jsoninv.optString("head_pic", ""));
				bean.setStar(jsoninv.optString("star", ""));
				bean.setEvaluate_count(jsoninv.optString("evaluate_count", ""));
				bean.setReal_name(jsoninv.optString("real_name", ""));
				bean.setTeach_age(jsoninv.optString("teach_age", ""));
				bean.setSubject(jsoninv.optString("subject", ""));
				bean.setTeach_price(jsoninv.optString("teach_price", ""));
				bean.setSignature(jsoninv.optString("signature", ""));
				bean.setIdentity_card_state(jsoninv.optString("identity_card_state", ""));
				bean.setDegree_state(jsoninv.optString("degree_state", ""));
				bean.setTeacher_lic_state(jsoninv.optString("teacher_lic_state", ""));
				bean.setPhone(jsoninv.optString("phone", ""));
				bean.setCreate_time(jsoninv.optString("create_time", ""));
				bean.setSubjects(jsoninv.optString("subjects", ""));
				bean.setClass_hour(jsoninv.optString("class_hour", ""));
				bean.setClass_add(jsoninv.optString("class_add", ""));
				bean.setLesson_phone(jsoninv.optString("lesson_phone", ""));
				bean.setLeave_msg(jsoninv.optString("leave_msg", ""));
				bean.setVoice_url(jsoninv.optString("voice_url", ""));
				bean.setIs_smart(jsoninv.optString("is_smart", ""));
				bean.setTotal_price(jsoninv.optString("total_price", ""));
				// Same defaults as the order list: sex "男", voice_time "0", pay_way "1".
				bean.setSex(jsoninv.optString("sex", "男"));
				bean.setVoice_time(jsoninv.optString("voice_time", "0"));
				bean.setNick_name(jsoninv.optString("nick_name", ""));
				bean.setStu_head_pic(jsoninv.optString("stu_head_pic", ""));
				bean.setTmobile(jsoninv.optString("tmobile", ""));
				bean.setPay_way(jsoninv.optString("pay_way", "1"));
				bean.setSchool(jsoninv.optString("school", ""));
				bean.setDegree(jsoninv.optString("degree", ""));

				result.setObject(bean);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 解析消耗记录 */
	public static ResultBean pareTotalJson(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));

			JSONObject data = jo.optJSONObject("data");

			if (data != null) {
				ArrayList<Object> list = new ArrayList<>();
				JSONArray array = data.optJSONArray("class_hours");
				// The total is stored as a ResultBean field rather than in the map, and defaults
				// to "" here, whereas jsonToObj2 defaults to "0".
				result.setTotal_class_hour(data.optString("total_class_hour", ""));
				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						ConsumeRecord bean = new ConsumeRecord();
						// The cast assumes every element is a JSON object.
						JSONObject object = (JSONObject) array.get(i);
						bean.setId(object.optString("id", ""));
						bean.setSucceetime(object.optString("succeetime", ""));
						bean.setSubject(object.optString("subject", ""));
						bean.setClasshour(object.optString("classhour", ""));
						bean.setNickname(object.optString("nickname", ""));
						bean.setBirthday(object.optString("birthday", ""));
						bean.setPic(object.optString("pic", ""));
						bean.setTmobile(object.optString("tmobile", ""));

						list.add(bean);

					}
					result.setList(list);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static ResultBean pareComplainJson(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));

			JSONArray array = jo.optJSONArray("data");
			// An empty array leaves the list unset rather than set to an empty list.
			if (array != null && array.length() > 0) {
				ArrayList<Object> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					ComplainBean bean = new ComplainBean();

					bean.setId(object.optString("id", ""));
					bean.setSubject(object.optString("subject", ""));
					bean.setDiscuss(object.optString("discuss", ""));
					bean.setClasshour(object.optString("classhour", ""));
					bean.setSucceetime(object.optString("succeetime", ""));
					bean.setTname(object.optString("tname", ""));
					bean.setPic(object.optString("pic", ""));

					list.add(bean);

				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	/** 解析msg=data */

	public static ResultBean pareJson(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			// Stores data as a String: a plain string is stored as is, a nested object or array as
			// its JSON text, and a missing key as "".
			result.setObject(jo.optString("data", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static ResultBean pareMsgList(String json) {
		ResultBean result = new ResultBean();
		try {
			JSONObject jo = new JSONObject(json);
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			// Uses getBoolean, so a reply without "success" stops parsing here and no list is set.
			result.setSuccess(jo.getBoolean("success"));
			JSONObject dataJo = jo.optJSONObject("data");
			if (dataJo != null) {

				JSONArray syslist = dataJo.optJSONArray("syslist");
				// The list is set whenever data is an object, so a missing "syslist" produces an
				// empty list rather than none.
				ArrayList<Object> list = new ArrayList<Object>();
				if (syslist != null) {
					for (int i = 0; i < syslist.length(); i++) {
						JSONObject obj = syslist.optJSONObject(i);
						MessageBean mb = new MessageBean();
						mb.setId(obj.optString("id", ""));
						mb.setContent(obj.optString("content", ""));
						mb.setCreatetime(obj.optString("createtime", ""));
						mb.setSendId(obj.optString("sendId", ""));

						// Every message parsed here is tagged type "0".
						mb.setMsgType("0");
						// The read flag comes from data, not from the message, so all messages in
						// one reply share the same value.
						mb.setRead1(dataJo.optString("is_have_system_msg", "0"));
						list.add(mb);
					}
				}
				result.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 获取banner list以及首页的信息 */

	public static ResultBean getHomeMsg(String json) {
		ResultBean result = new ResultBean();
		ArrayList<HashMap<String, String>> bannerList = new ArrayList<HashMap<String, String>>();

		try {
			// Trimming first lets leading or trailing whitespace in the reply pass parsing.
			JSONObject jo = new JSONObject(json.trim());
			result.setCode(jo.optString("code", "0"));
			result.setMsg(jo.optString("msg", ""));
			result.setSuccess(jo.optBoolean("success"));
			// getJSONObject and getJSONArray throw when data or banners is missing, which leaves
			// the banner list unset.
			JSONObject data = jo.getJSONObject("data");

			JSONArray array = data.getJSONArray("banners");

			// The list is attached only when at least one banner exists; each map has just the
			// "banurl" key.
			if (array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject banner = array.getJSONObject(i);

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("banurl", banner.optString("banurl", ""));
					bannerList.add(hashMap);
					// The same list instance is re-set on every pass, so the result ends up
					// holding all the banners.
					result.setBanners_list(bannerList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Push payloads wrap a second JSON document as a string under the "json" key, so parsing
	 * happens in two steps. The raw text is always kept, and a parse failure in either step
	 * returns null.
	 */
	public static JPushResult jPushJson(String json) {
		JPushResult result = new JPushResult();
		try {

			result.setJson(json);
			// With no "json" key, the result holds only the raw text and null for the other
			// fields.
			String str = new JSONObject(json).optString("json", null);
			if (str != null) {
				Log.e(TAG, "str==>>" + str);
				JSONObject jo = new JSONObject(str);
				// Missing keys are left null rather than "".
				result.setMsg(jo.optString("msg", null));
				result.setMsg_type(jo.optString("msg_type", null));
				result.setUser_id(jo.optString("user_id", null));
				result.setData(jo.optString("data", null));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must check for null, because a parse failure discards the raw text that was
			// already set.
			result = null;
		}
		return result;
	}
}
