// Stands in for the app's server (see StubServer): writing a weibo with pictures, reposts, comments, questions
// to official accounts (官微), and the region and official-account lists read from the seed file stubs/dhgw.json.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Req;
import com.dordazo.weibo.stub.StubServer.Upload;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class WriteApi {

	static void register() {
		// a new weibo: text (with @nicknames and #topics#) and up to nine pictures, multipart
		on("/statuses/update.action", req -> {
			User u = req.user();
			String body = req.str("message", "");
			int pics = 0;
			for (Upload up : req.uploads) {
				pics += up.name.equals("upload") ? 1 : 0;
			}
			if (body.trim().isEmpty() && pics == 0 || pics > 9) {
				throw new Fail("empty weibo or too many pictures");
			}
			Store.Status st = status(u, body, 0);
			for (Upload up : req.uploads) {
				if (up.name.equals("upload")) {
					String name = up.fileName.toLowerCase();
					st.pics.add(store.putFile(up.data, name.endsWith(".png") ? "png" : "jpg"));
				}
			}
			return ok(new JSONObject().put("contentId", st.contentId));
		});
		// a repost, also as a comment on the reposted weibo when isComment=1
		on("/statuses/repost.action", req -> {
			User u = req.user();
			Store.Status target = target(req);
			String body = req.str("message", "");
			Store.Status st = status(u, body, target.retweetId != 0 ? target.retweetId : target.contentId);
			if ("1".equals(req.str("isComment", "0"))) {
				comment(u, target, body);
			}
			return ok(new JSONObject().put("contentId", st.contentId));
		});
		// a comment (or a reply, "回复@nick:..."), also reposted when isRepost=1
		on("/comments/create.action", req -> {
			User u = req.user();
			Store.Status target = target(req);
			String body = req.str("comment");
			if (body.trim().isEmpty()) {
				throw new Fail("empty comment");
			}
			Store.Comment c = comment(u, target, body);
			if ("1".equals(req.str("isRepost", "0"))) {
				status(u, body, target.retweetId != 0 ? target.retweetId : target.contentId);
			}
			return ok(new JSONObject().put("replyId", c.commentId));
		});
		// a question to an official account: posted as the asker's weibo, kept as a Question
		on("/dhgw/sendDhgw.action", req -> {
			User u = req.user();
			User gw = store.user(req.num("gwUserId"));
			String body = req.str("content");
			if (gw == null || gw.type != 1 || body.trim().isEmpty()) {
				throw new Fail("no such official account or empty question");
			}
			Store.Question q = new Store.Question();
			q.id = store.id();
			q.userId = u.userId;
			q.gwUserId = gw.userId;
			q.body = body;
			q.contentId = status(u, body, 0).contentId;
			q.time = store.now();
			store.questions.add(q);
			return ok(new JSONObject().put("id", q.id));
		});
		// the cities and counties of a province
		on("/dhgw/getShixian.action", req -> {
			int shengfenId = req.num("shengfenId");
			JSONArray data = new JSONArray();
			JSONArray all = seed().getJSONArray("shixian");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getInt("regionTopId") == shengfenId) {
					data.put(all.getJSONObject(i));
				}
			}
			return ok(data);
		});
		// the official accounts of a province, city or county and industry
		on("/dhgw/getGwInfo.action", req -> {
			JSONObject seed = seed();
			JSONArray all = seed.getJSONArray("guanwei");
			JSONArray data = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject g = all.getJSONObject(i);
				if (g.getInt("shengfenId") == req.num("shengfenId") && g.getInt("shixianId") == req.num("shixianId")
						&& g.getInt("hangyeId") == req.num("hangyeId")) {
					data.put(new JSONObject().put("nick_name", g.getString("nickName")).put("user_id",
							guanwei(g.getString("nickName"), seed.getString("password")).userId));
				}
			}
			return ok(data);
		});
	}

	static JSONObject seed() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/dhgw.json")), StandardCharsets.UTF_8));
	}

	/** the official account's user, made the first time it is listed */
	static synchronized User guanwei(String nickName, String password) {
		User u = store.userByLogin(nickName);
		if (u == null) {
			u = store.addUser(nickName, password, nickName);
			u.type = 1;
		}
		return u;
	}

	static Store.Status target(Req req) {
		Store.Status st = store.status(req.num("contentId"));
		if (st == null) {
			throw new Fail("no such weibo");
		}
		return st;
	}

	/** stores a weibo and a mention for each @nickname in it that names a user */
	static synchronized Store.Status status(User u, String body, int retweetId) {
		Store.Status st = new Store.Status();
		st.contentId = store.id();
		st.userId = u.userId;
		st.body = body;
		st.retweetId = retweetId;
		st.time = store.now();
		store.statuses.add(st);
		Matcher m = Pattern.compile("@([\\w\\u4e00-\\u9fa5-]+)").matcher(body);
		while (m.find()) {
			User at = store.userByNick(m.group(1));
			if (at != null) {
				Store.Mention men = new Store.Mention();
				men.atMeId = store.id();
				men.userId = at.userId;
				men.contentId = st.contentId;
				store.mentions.add(men);
			}
		}
		return st;
	}

	static synchronized Store.Comment comment(User u, Store.Status target, String body) {
		Store.Comment c = new Store.Comment();
		c.commentId = store.id();
		c.contentId = target.contentId;
		c.userId = u.userId;
		c.body = body;
		c.time = store.now();
		store.comments.add(c);
		return c;
	}
}
