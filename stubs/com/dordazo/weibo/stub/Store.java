// Stands in for the app's server (see StubServer): its data, held in memory.
package com.dordazo.weibo.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	public static class User {
		public int userId, gender = 1, type;
		public String loginName, password, nickName, avatar = "http://static.microblog.example/face/default_middle.jpg";
		public long createdAt;
		/** when the user last looked at his own fans: remind/unread.action counts the newer ones */
		public long fansSeen;
		/** birthday, location, hometown, qq, msn, ... as users/update.action posts them */
		public final Map<String, String> info = new HashMap<String, String>();
	}

	public static class Follow {
		public int from, to;
		public long time;
	}

	public static class Group {
		public int groupId, owner;
		public String groupName;
		public final Set<Integer> members = new LinkedHashSet<Integer>();
	}

	public static class Status {
		public int contentId, userId, retweetId;
		public String body, source = "人民微博";
		public long time;
		public final List<String> pics = new ArrayList<String>();
	}

	public static class Comment {
		public int commentId, contentId, userId, replyId;
		public String body;
		public long time;
	}

	public static class Favorite {
		public int userId, contentId;
		public long time;
	}

	public static class Mention {
		public int atMeId, userId, contentId;
	}

	public static class Letter {
		public int id, from, to;
		public String body;
		public long time;
	}

	public static class Question {
		public int id, userId, gwUserId, contentId;
		public String body, answer;
		public long time;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final List<Group> groups = new ArrayList<Group>();
	public final List<Status> statuses = new ArrayList<Status>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Favorite> favorites = new ArrayList<Favorite>();
	public final List<Mention> mentions = new ArrayList<Mention>();
	public final List<Letter> letters = new ArrayList<Letter>();
	public final List<Question> questions = new ArrayList<Question>();
	/** uploaded files by path, served back under static.microblog.example */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** the newest version of the app, as static.microblog.example/edition.txt gives it */
	public String edition = "2.30";
	private int lastId = 1000;
	private long lastTime;

	public synchronized int id() {
		return ++lastId;
	}

	/** the clock: strictly increasing, so that newest-first orders are stable */
	public synchronized long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	public User addUser(String loginName, String password, String nickName) {
		User u = new User();
		u.userId = id();
		u.loginName = loginName;
		u.password = password;
		u.nickName = nickName;
		u.createdAt = now();
		users.put(u.userId, u);
		return u;
	}

	public User user(int userId) {
		return users.get(userId);
	}

	public User userByLogin(String loginName) {
		for (User u : users.values()) {
			if (u.loginName != null && u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	public User userByNick(String nickName) {
		for (User u : users.values()) {
			if (u.nickName.equals(nickName)) {
				return u;
			}
		}
		return null;
	}

	public boolean follows(int from, int to) {
		for (Follow f : follows) {
			if (f.from == from && f.to == to) {
				return true;
			}
		}
		return false;
	}

	public Status status(int contentId) {
		for (Status s : statuses) {
			if (s.contentId == contentId) {
				return s;
			}
		}
		return null;
	}

	/** stores an uploaded file and answers its URL */
	public String putFile(byte[] data, String ext) {
		String path = "/upload/" + id() + "." + ext;
		files.put(path, data);
		return "http://static.microblog.example" + path;
	}
}
