/*
 * Builds the server's REST endpoint URLs and groups them by feature into static nested classes:
 * users, talks, notes, events, gifts and version checks. Every constant comes from getUrl, which
 * joins the configurable host, a shared path segment and the endpoint name. Each name ends in a
 * question mark, so callers append query parameters directly after it. The values are static
 * finals, so each is computed once, when its nested class is first loaded, and never changes
 * afterwards.
 */
package com.solnelix.android.net;

public class RestApi {
	
	/**
	 * Read from the hongjiu.host system property, with a built-in default. The property must be
	 * set before RestApi is first loaded, because later changes are never seen. The value must end
	 * in a slash, since getUrl inserts no separator.
	 */
	public static final String HOST = System.getProperty("hongjiu.host", "http://203.0.113.10/");
	/**
	 * Path segment placed between the host and every endpoint name; it already ends with the slash
	 * the name needs.
	 */
	public static final String ACTION = "hongjiu/";
	
	/**
	 * Plain concatenation with no encoding or checking. For example, getUrl("getUser?") yields the
	 * host followed by "hongjiu/getUser?". A null name would append the text "null".
	 */
	public static final String getUrl(String name){
		return HOST+ACTION+name;
	}
	
	/**
	 * Loading this class calls RestApi.getUrl, which first initializes RestApi, so HOST is always
	 * set before these fields are built. Some field names differ from the path they hold, such as
	 * login holding "loginV2?"; the string is what gets requested.
	 */
	public static class User {
		
		public static final String deleteAttention = RestApi.getUrl("deleteAttention?");
		public static final String postAttention = RestApi.getUrl("postAttention?");
		public static final String deletePhoto = RestApi.getUrl("deletePhotoV2?");		
		public static final String uploadPhoto = RestApi.getUrl("uploadPhotoV2?");
		public static final String addLike = RestApi.getUrl("addLike?");			
		public static final String deleteLike = RestApi.getUrl("deleteLike?");
		public static final String register = RestApi.getUrl("register?");
		public static final String login = RestApi.getUrl("loginV2?");
		public static final String modifyHeadImg = RestApi.getUrl("modifyHeadImgV2?");
		public static final String checkUserName = RestApi.getUrl("checkUserName?");
		public static final String checkEmail = RestApi.getUrl("checkEmail?");
		public static final String getAttentions = RestApi.getUrl("getAttentions?");
		public static final String getFans = RestApi.getUrl("getFans?");
		public static final String isAttention = RestApi.getUrl("isAttentionV2?");
		public static final String getUser = RestApi.getUrl("getUser?");
		public static final String getUsersHasPhoto = RestApi.getUrl("getUsersHasPhoto?");
		public static final String encounter = RestApi.getUrl("encounter?");
		public static final String getUsers = RestApi.getUrl("getUsers?");
		public static final String getUsersV2 = RestApi.getUrl("getUsersV2?");
		public static final String buyVip = RestApi.getUrl("buyVip?");
		public static final String postReport = RestApi.getUrl("postReport?");
		public static final String modifyInfo = RestApi.getUrl("modifyInfo?");
		public static final String findAcount = RestApi.getUrl("findAcount?");
		public static final String sendMail = RestApi.getUrl("sendMail?");
		/**
		 * Names with a "user/" prefix add one more path segment after the shared one.
		 */
		public static final String getChatMembers  = RestApi.getUrl("user/getChatMembersV3?");
		public static final String getChatMembersOfNotRead  = RestApi.getUrl("user/getChatMembersOfNotRead?");
		public static final String bindUser  = RestApi.getUrl("bindUser?");
		public static final String getLastDaysSign  = RestApi.getUrl("getLastDaysSign?");
		public static final String isSignIn  = RestApi.getUrl("isSignIn?");
		public static final String signIn  = RestApi.getUrl("signIn?");
		public static final String getPointByUserId  = RestApi.getUrl("getPointByUserId?");
		public static final String getPointRecords  = RestApi.getUrl("getPointRecords?");
		public static final String postPointrecord  = RestApi.getUrl("postPointrecord?");
		public static final String isShielding  = RestApi.getUrl("isShielding?");
		public static final String postShielding  = RestApi.getUrl("postShielding?");
		public static final String getShieldings  = RestApi.getUrl("getShieldings?");
		public static final String deleteShielding  = RestApi.getUrl("deleteShielding?");
		public static final String getReports  = RestApi.getUrl("getReports?");
		public static final String deleteUser  = RestApi.getUrl("deleteUser?");
		public static final String getLikesUser  = RestApi.getUrl("getLikesUser?");
		public static final String getLikes  = RestApi.getUrl("getLikes?");
		public static final String getUserLikedUsers  = RestApi.getUrl("getUserLikedUsers?");
		public static final String getUserLikedNotes  = RestApi.getUrl("getUserLikedNotes?");
		public static final String autoRegisterOrLoginFromDeviceId  = RestApi.getUrl("autoRegisterOrLoginFromDeviceIdV2?");	
		public static final String setLikeUserUnlock  = RestApi.getUrl("setLikeUserUnlock?");	

		/**
		 * Defined in the same way as the fields above; only the string passed to getUrl decides
		 * the request path.
		 */
		public static final String getVip  = RestApi.getUrl("getVip?");	
		public static final String modifyStatus  = RestApi.getUrl("modifyStatus?");
	}
	
	/**
	 * Chat and talk endpoints. postChat and postChatV3 point to different paths, and the caller
	 * picks one.
	 */
	public static class Talk {

		public static final String getTalkCount  = RestApi.getUrl("getTalkCount?");
		public static final String getChats = RestApi.getUrl("getChatsV2?");
		public static final String postChat = RestApi.getUrl("postChatV2?");
		public static final String postChatV3 = RestApi.getUrl("postChatV3?");
		public static final String closeTalk = RestApi.getUrl("closeTalk?");
		public static final String joinTalk = RestApi.getUrl("joinTalk?");
		public static final String closeJoinTalk = RestApi.getUrl("closeJoinTalk?");
		public static final String ogle = RestApi.getUrl("ogle?");
		public static final String getLatestChat = RestApi.getUrl("getLatestChat?");
		/**
		 * Both delete endpoints use the extra "user/" segment, unlike the other talk paths.
		 */
		public static final String deleteChatsOfUser = RestApi.getUrl("user/deleteChatsOfUser?");
		public static final String deleteChat = RestApi.getUrl("user/deleteChat?");
		public static final String checkOnTalk = RestApi.getUrl("checkOnTalk?");
	}
		
	/**
	 * Note and comment endpoints. postComment, getComments, postNote and recTags hold versioned
	 * paths under unversioned names.
	 */
	public static class Note {

		public static final String postComment = RestApi.getUrl("postCommentV2?");
		public static final String updateComment = RestApi.getUrl("updateComment?");
		public static final String getComment = RestApi.getUrl("getComment?");
		public static final String deleteComment = RestApi.getUrl("deleteComment?");
		public static final String getComments = RestApi.getUrl("getCommentsV2?");
		public static final String getHotNotes = RestApi.getUrl("getHotNotes?");
		public static final String getNoteByUserId = RestApi.getUrl("getNoteByUserId?");
		public static final String getNote = RestApi.getUrl("getNote?");
		public static final String getNotes = RestApi.getUrl("getNotes?");
		public static final String deleteNote = RestApi.getUrl("deleteNote?");
		public static final String postNote = RestApi.getUrl("postNoteV2?");
		public static final String updateNote = RestApi.getUrl("updateNote?");
		public static final String recTags = RestApi.getUrl("recTagsV2?");
		public static final String getNoteHasPhoto = RestApi.getUrl("getNoteHasPhoto?");
		public static final String passNote = RestApi.getUrl("passNote?");//审核帖子
		public static final String nopassNote = RestApi.getUrl("nopassNote?");//不通过
	}
	
	/**
	 * Event endpoints; deleteEvent is built the same way despite its spacing.
	 */
	public static class Event {

		public static final String getEvents = RestApi.getUrl("getEvents?");
		public static final String getEventsCountNotRead = RestApi.getUrl("getEventsCountNotRead?");
		public static final String setEventIsRead = RestApi.getUrl("setEventIsRead?");
		public static final String deleteEvent= RestApi.getUrl("deleteEvent?");

	}
	/**
	 * Gift endpoints, all without version suffixes.
	 */
	public static class Gift {

		public static final String getGiftsOfUser = RestApi.getUrl("getGiftsOfUser?");
		public static final String getGifts = RestApi.getUrl("getGifts?");
		public static final String getGiftRecords = RestApi.getUrl("getGiftRecords?");
		public static final String giveGift = RestApi.getUrl("giveGift?");
	}

	/**
	 * Holds the single endpoint used for the latest-version lookup.
	 */
	public static class Index {
		public static final String getLatestVersionInfo = RestApi.getUrl("getLatestVersionInfo?");
	}
	
}
