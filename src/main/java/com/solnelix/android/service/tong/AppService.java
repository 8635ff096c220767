/*
 * Client for the server's REST endpoints. Every public method names an endpoint from RestApi,
 * lists its form fields as name/value pairs and hands them to the one private call method. call
 * drops null values and posts the form through HttpUtil. It parses the JSON answer with fastjson
 * into the expected Result subclass when success is true, or into a StringResult when it is false,
 * and routes it to the caller's ServiceFinished. Paged lists send p and size, with size always 10,
 * and methods without a user id parameter take the signed-in user from Config through me().
 */
package com.solnelix.android.service.tong;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.entity.CommentResult;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.entity.LikeUserResultList;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.PointrecordResult;
import com.solnelix.android.entity.PointrecordResultList;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.StringResult;
import com.solnelix.android.entity.TagResultList;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.utils.HttpUtil;

/**
 * The app's calls to its server. Each request is posted as a form that also carries the signed-in
 * user as "me"; the answer reaches exactly one of onSuccess, onNotSuccess or onFailed, on the main
 * thread.
 */
public class AppService {
	/**
	 * Page size sent as size by every paged request and by the two VIP lists.
	 */
	private static final int SIZE = 10;
	/**
	 * One shared instance, created on first use. The class has no other fields, so sharing it
	 * carries no state from one caller to the next.
	 */
	private static AppService instance;

	/** The context is not kept: fields call this before their Activity is attached. */
	public static AppService getInstance(Context context) {
		if (instance == null) {
			instance = new AppService();
		}
		return instance;
	}

	/**
	 * Read afresh on every request, so a user signed in since the last call is used right away. It
	 * is null when no user is stored, and call then leaves the field out.
	 */
	private String me() {
		return Config.getAppConfig(AppContext.getInstance()).getUserId();
	}

	/** Posts the name/value pairs (null values left out; HttpUtil adds "me") and parses the answer into type. */
	private <T extends Result> void call(final String url, final Class<T> type,
			final ServiceFinished<? super T> back, Object... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Params alternate name and value; with an odd count the last name has no partner and is
		// ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// A null value leaves the field out entirely, so the server never receives the text
			// "null".
			if (params[i + 1] != null) {
				// Every value is sent as its String.valueOf text: page 2 becomes "2" and
				// other=false becomes "false".
				map.put((String) params[i], String.valueOf(params[i + 1]));
			}
		}
		// The answer is fetched as a raw String and parsed in the callback, so the result type can
		// be chosen after success has been read.
		new HttpUtil(AppContext.getInstance()).ajax(url, map, String.class, new AjaxCallback<String>() {
			// Runs when the request ends. cause is set only when there is no body: a positive
			// status code becomes text such as "HTTP 404", NETWORK_ERROR becomes the network
			// message, and any other code takes AQuery's own message.
			@Override
			public void callback(String u, String json, AjaxStatus status) {
				// AQuery drops the exception; ServiceFinished toasts a failure whose message tells "refused".
				String cause = json != null ? null : status.getCode() > 0 ? "HTTP " + status.getCode()
						: status.getCode() == AjaxStatus.NETWORK_ERROR ? "network error: refused or lost" : status.getMessage();
				// r stays null when there is no body or the JSON cannot be read, and that null is
				// what sends the answer to onFailed below.
				Result r = null;
				boolean ok = false;
				try {
					// A generic parse reads success first, then the body is parsed a second time
					// into type when true or StringResult when false. getBooleanValue treats a
					// missing success as false.
					ok = json != null && JSON.parseObject(json).getBooleanValue("success");
					r = json == null ? null : JSON.parseObject(json, ok ? type : StringResult.class);
				} catch (RuntimeException e) {
					cause = e.toString();
				}
				// The device login stores its user before any callback runs, even when back is
				// null, so onSuccess and later me() calls already see it. The cast holds because
				// that endpoint is called with UserResult in this class.
				if (ok && r != null && url.equals(RestApi.User.autoRegisterOrLoginFromDeviceId)) {
					Config.getAppConfig(AppContext.getInstance()).setUser(((UserResult) r).getResults());
				}
				// With no callback the answer is dropped after the store above.
				if (back == null) {
					return;
				}
				// onFailed gets a fresh Result carrying the cause, onSuccess gets the answer cast
				// to the requested type, and onNotSuccess gets the StringResult parsed above.
				if (r == null) {
					// success stays false here, and the message is null when AQuery supplied none.
					Result failed = new Result();
					failed.setMessage(cause);
					back.onFailed(failed);
				} else if (ok) {
					back.onSuccess(type.cast(r));
				} else {
					// The cast holds because an unsuccessful body is always parsed as
					// StringResult.
					back.onNotSuccess((StringResult) r);
				}
			}
		});
	}

	/**
	 * Note moderation: delete, pass and nopass each post only noteId and expect a plain Result.
	 */
	public void deleteNote(String noteId, ServiceFinished<? super Result> back) {
		call(RestApi.Note.deleteNote, Result.class, back, "noteId", noteId);
	}

	public void passNote(String noteId, ServiceFinished<? super Result> back) {
		call(RestApi.Note.passNote, Result.class, back, "noteId", noteId);
	}

	public void nopassNote(String noteId, ServiceFinished<? super Result> back) {
		call(RestApi.Note.nopassNote, Result.class, back, "noteId", noteId);
	}

	/** Passed notes nearest to lang/lat first. */
	public void getNotes(String lang, String lat, int page, Context ctx, ServiceFinished<? super NoteResultList> back) {
		// Sends lang and lat with orderBy fixed to nar and status to "0"; page goes out as p.
		call(RestApi.Note.getNotes, NoteResultList.class, back, "lang", lang, "lat", lat, "orderBy", "nar", "status",
				"0", "p", page, "size", SIZE);
	}

	public void getNotes(String noteType, String userId, String tag, String orderBy, String language, String status,
			String key, boolean other, int page, Context ctx, ServiceFinished<? super NoteResultList> back) {
		// General note query: any null filter is left out, while other and page are always sent.
		call(RestApi.Note.getNotes, NoteResultList.class, back, "noteType", noteType, "userId", userId, "tag", tag,
				"orderBy", orderBy, "language", language, "status", status, "key", key, "other", other, "p", page, "size", SIZE);
	}

	public void getNotesVip(ServiceFinished<? super NoteResultList> back) {
		// Hot notes: one list of SIZE, with no page number.
		call(RestApi.Note.getHotNotes, NoteResultList.class, back, "size", SIZE);
	}

	public void postNote(String marketPrice, String status, String userId, String content, String tag, String name,
			String price, String picture, ServiceFinished<? super PointrecordResult> back) {
		// Parameter names and form fields differ here: name is sent as type and price as language,
		// while marketPrice, status, userId, content, tag and picture keep their names. The answer
		// holds a point record.
		call(RestApi.Note.postNote, PointrecordResult.class, back, "marketPrice", marketPrice, "status", status, "userId",
				userId, "content", content, "tag", tag, "type", name, "language", price, "picture", picture);
	}

	public void postNote2(String noteType, String status, String userId, String content, String tag, String name,
			String price, String picture, ServiceFinished<? super PointrecordResult> back) {
		// Same endpoint and field mapping as postNote, but sends noteType where postNote sends
		// marketPrice.
		call(RestApi.Note.postNote, PointrecordResult.class, back, "noteType", noteType, "status", status, "userId",
				userId, "content", content, "tag", tag, "type", name, "language", price, "picture", picture);
	}

	public void updateNote(String noteId, String content, String picture, ServiceFinished<? super Result> back) {
		// Edits only text and picture; a null one is left out of the form.
		call(RestApi.Note.updateNote, Result.class, back, "noteId", noteId, "content", content, "picture", picture);
	}

	public void updateNote(String marketPrice, String status, String noteId, String content, String tag, String name,
			String price, String picture, ServiceFinished<? super PointrecordResult> back) {
		// Full edit on the same endpoint with postNote's mapping, noteId in place of userId; the
		// answer holds a point record.
		call(RestApi.Note.updateNote, PointrecordResult.class, back, "marketPrice", marketPrice, "status", status,
				"noteId", noteId, "content", content, "tag", tag, "type", name, "language", price, "picture", picture);
	}

	public void recTags(String language, String tag, ServiceFinished<? super TagResultList> back) {
		// Tag suggestions for the given language and tag; either is left out when null.
		call(RestApi.Note.recTags, TagResultList.class, back, "language", language, "tag", tag);
	}

	public void postComment(String userId, String noteId, String content, ServiceFinished<? super CommentResult> back) {
		// Plain comment with user, note and text; the answer holds the stored Comment.
		call(RestApi.Note.postComment, CommentResult.class, back, "userId", userId, "noteId", noteId, "content", content);
	}

	/** An order: a comment with a price; the address is its content. */
	public void postComment(String price, String name, String tel, String count, String userId, String noteId,
			String address, ServiceFinished<? super CommentResult> back) {
		// Order fields go out unchanged as given text, so price and count are not checked here.
		call(RestApi.Note.postComment, CommentResult.class, back, "price", price, "name", name, "tel", tel, "count",
				count, "userId", userId, "noteId", noteId, "content", address);
	}

	public void updateComment(String commentId, String status, ServiceFinished<? super CommentResult> back) {
		// Sends a new status for one comment; the answer holds the updated Comment.
		call(RestApi.Note.updateComment, CommentResult.class, back, "commentId", commentId, "status", status);
	}

	public void deleteComment(String commentId, ServiceFinished<? super Result> back) {
		call(RestApi.Note.deleteComment, Result.class, back, "commentId", commentId);
	}

	/** With a noteId its comments, otherwise the orders of userId (of everyone when null). */
	public void getComments(String userId, String noteId, String status, String type, int page,
			ServiceFinished<? super CommentResultList> back) {
		// type and status narrow the list only when not null; pages go out as p and size.
		call(RestApi.Note.getComments, CommentResultList.class, back, "userId", userId, "noteId", noteId, "status",
				status, "type", type, "p", page, "size", SIZE);
	}

	public void postReport(String type, String reason, String userId, String targetId, ServiceFinished<? super Result> back) {
		// Files a report of the given type and reason from userId against targetId.
		call(RestApi.User.postReport, Result.class, back, "type", type, "reason", reason, "userId", userId, "targetId",
				targetId);
	}

	public void modifyStatus(String id, String status, ServiceFinished<? super UserResult> back) {
		// Sends targetId with the new status; deleteUser below sends only targetId.
		call(RestApi.User.modifyStatus, UserResult.class, back, "targetId", id, "status", status);
	}

	public void deleteUser(String id, ServiceFinished<? super Result> back) {
		call(RestApi.User.deleteUser, Result.class, back, "targetId", id);
	}

	public void getUsersV2(String orderBy, String gender, String type, String language, String tag, String city,
			String status, String lang, String lat, String key, int page, ServiceFinished<? super UserResultList> back) {
		// The user list with every filter plus the caller's lang, lat and search key; null ones
		// are left out, and page and size always go out.
		call(RestApi.User.getUsersV2, UserResultList.class, back, "orderBy", orderBy, "gender", gender, "type", type,
				"language", language, "tag", tag, "city", city, "status", status, "lang", lang, "lat", lat, "key", key,
				"p", page, "size", SIZE);
	}

	public void getUsersVip(ServiceFinished<? super UserResultList> back) {
		// VIP users: one list of SIZE, with no page number.
		call(RestApi.User.getVip, UserResultList.class, back, "size", SIZE);
	}

	public void getChatMember(String userId, String type, int page, ServiceFinished<? super UserResultList> back) {
		// Chat members and blocked users below share one form: userId, type and the page.
		call(RestApi.User.getChatMembers, UserResultList.class, back, "userId", userId, "type", type, "p", page, "size",
				SIZE);
	}

	public void getShieldings(String userId, String type, int page, ServiceFinished<? super UserResultList> back) {
		call(RestApi.User.getShieldings, UserResultList.class, back, "userId", userId, "type", type, "p", page, "size",
				SIZE);
	}

	public void postShielding(String userId, String targetId, ServiceFinished<? super Result> back) {
		// Blocks targetId for userId; deleteShielding lifts the block with the same two fields.
		call(RestApi.User.postShielding, Result.class, back, "userId", userId, "targetId", targetId);
	}

	public void deleteShielding(String userId, String targetId, ServiceFinished<? super Result> back) {
		call(RestApi.User.deleteShielding, Result.class, back, "userId", userId, "targetId", targetId);
	}

	public void addLike(String userId, String targetId, String type, ServiceFinished<? super Result> back) {
		// type is passed on unchanged, and deleteLike undoes a like with the same three fields.
		call(RestApi.User.addLike, Result.class, back, "userId", userId, "targetId", targetId, "type", type);
	}

	public void deleteLike(String userId, String targetId, String type, ServiceFinished<? super Result> back) {
		call(RestApi.User.deleteLike, Result.class, back, "userId", userId, "targetId", targetId, "type", type);
	}

	public void getLikesUser(String targetId, int page, ServiceFinished<? super LikeUserResultList> back) {
		// The users who liked targetId, a page at a time, as LikeUser rows with their read flag.
		call(RestApi.User.getLikesUser, LikeUserResultList.class, back, "targetId", targetId, "p", page, "size", SIZE);
	}

	public void uploadPhoto(String userId, String hash, ServiceFinished<? super UserResult> back) {
		// Sends the given hash as photo here and as headImg in modifyHeadImg; both answer with the
		// updated user.
		call(RestApi.User.uploadPhoto, UserResult.class, back, "userId", userId, "photo", hash);
	}

	public void modifyHeadImg(String userId, String hash, ServiceFinished<? super UserResult> back) {
		call(RestApi.User.modifyHeadImg, UserResult.class, back, "userId", userId, "headImg", hash);
	}

	public void modifyInfoCity(String city, String tel, String nickname, ServiceFinished<? super UserResult> back) {
		// Uses me() as the user id and forwards to the overload below.
		modifyInfoCity(me(), city, tel, nickname, back);
	}

	public void modifyInfoCity(String userId, String city, String tel, String nickname,
			ServiceFinished<? super UserResult> back) {
		// Only userId, city, tel and nickname go out, and null ones are left out.
		call(RestApi.User.modifyInfo, UserResult.class, back, "userId", userId, "city", city, "tel", tel, "nickname",
				nickname);
	}

	/** Completes the signed-in user's sign-up: the phone becomes username and tel. */
	public void modifyUserInfo(String username, String tel, String nickname, ServiceFinished<? super UserResult> back) {
		call(RestApi.User.modifyInfo, UserResult.class, back, "userId", me(), "username", username, "tel", tel,
				"nickname", nickname);
	}

	/** Sets the signed-in user's profile; a null value leaves that field as it is. */
	public void modifyInfo(String nickname, String username, String password, String tel, String gender, String type,
			String city, String language, String headImg, String lang, String lat, String tag, String openid,
			ServiceFinished<? super UserResult> back, Context ctx) {
		// All thirteen profile fields go to the same modifyInfo endpoint as modifyInfoCity,
		// modifyUserInfo and updateOpenId, and only the non-null ones enter the form.
		call(RestApi.User.modifyInfo, UserResult.class, back, "userId", me(), "nickname", nickname, "username", username,
				"password", password, "tel", tel, "gender", gender, "type", type, "city", city, "language", language,
				"headImg", headImg, "lang", lang, "lat", lat, "tag", tag, "openid", openid);
	}

	public void login(String username, String password, ServiceFinished<? super UserResult> back, Context ctx) {
		// Unlike the device login, the returned user is not stored here, so a caller must pass it
		// to Config.setUser itself.
		call(RestApi.User.login, UserResult.class, back, "username", username, "password", password);
	}

	/** The returned user is stored in Config before onSuccess runs. */
	public void autoRegisterOrLoginFromDeviceId(String deviceId, ServiceFinished<? super UserResult> back, Context ctx) {
		call(RestApi.User.autoRegisterOrLoginFromDeviceId, UserResult.class, back, "deviceId", deviceId);
	}

	public void updateOpenId(String userId, String openid, ServiceFinished<? super UserResult> back) {
		// Sets openid for any user id passed in, not only the signed-in one.
		call(RestApi.User.modifyInfo, UserResult.class, back, "userId", userId, "openid", openid);
	}

	public void getUser(String userId, ServiceFinished<? super UserResult> back) {
		call(RestApi.User.getUser, UserResult.class, back, "userId", userId);
	}

	public void signin(ServiceFinished<? super PointrecordResult> back) {
		// Sends only me() as userId; the answer holds a point record.
		call(RestApi.User.signIn, PointrecordResult.class, back, "userId", me());
	}

	public void getPointRecords(String userId, String type, int page, ServiceFinished<? super PointrecordResultList> back) {
		// A null userId falls back to the signed-in user, so passing null lists one's own records.
		call(RestApi.User.getPointRecords, PointrecordResultList.class, back, "userId", userId == null ? me() : userId,
				"type", type, "p", page, "size", SIZE);
	}

	public void postPointrecord(String content, int point, int type, String pointType,
			ServiceFinished<? super PointrecordResult> back) {
		// point and type are ints and reach the form as their decimal text: 5 and 1 become "5" and
		// "1".
		call(RestApi.User.postPointrecord, PointrecordResult.class, back, "userId", me(), "content", content, "point",
				point, "type", type, "pointType", pointType);
	}
}
