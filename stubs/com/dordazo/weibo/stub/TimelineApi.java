// Stands in for the app's server (see StubServer): the home timeline, a weibo with its reposts and comments,
// favouring, deleting a weibo or a comment, whether the caller is an official account, and the version file.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;
import static com.dordazo.weibo.stub.StubServer.userJson;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Req;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class TimelineApi {

	static void register() {
		// my weibos and those of whom I follow (friendGroupId -2), or of one of my groups' members
		on("/statuses/friendstimeline.action", req -> {
			User me = req.user();
			int groupId = req.num("friendGroupId");
			Store.Group group = null;
			for (Store.Group g : store.groups) {
				group = g.groupId == groupId && g.owner == me.userId ? g : group;
			}
			if (groupId != -2 && group == null) {
				throw new Fail("no such group");
			}
			final Store.Group in = group;
			return ok(page(req, me.userId, st -> in == null ? st.userId == me.userId || store.follows(me.userId, st.userId)
					: in.members.contains(st.userId)));
		});
		// the reposts of a weibo
		on("/statuses/reposttimeline.action", req -> {
			int contentId = req.num("contentId");
			return ok(page(req, (int) req.num("userId", 0), st -> st.retweetId == contentId));
		});
		on("/statuses/show.action", req -> {
			Store.Status st = store.status(req.num("contentId"));
			if (st == null) {
				throw new Fail("no such weibo");
			}
			return ok(statusJson(st, (int) req.num("userId", 0)));
		});
		// the comments on a weibo, newest first, 20 a page after sinceId or before maxId (replyIds)
		on("/comments/show.action", req -> {
			int contentId = req.num("contentId");
			long since = req.num("sinceId", 0), max = req.num("maxId", 0);
			JSONArray data = new JSONArray();
			for (int i = store.comments.size() - 1; i >= 0 && data.length() < 20; i--) {
				Store.Comment c = store.comments.get(i);
				if (c.contentId == contentId && c.commentId > since && (max <= 0 || c.commentId < max)) {
					data.put(new JSONObject().put("replyId", c.commentId).put("replyBody", c.body)
							.put("replyTime", c.time).put("contentId", c.contentId)
							.put("user", userJson(store.user(c.userId), (int) req.num("userId", 0))));
				}
			}
			return ok(data);
		});
		// a comment goes by its author or by the owner of the weibo
		on("/comments/destroy.action", req -> {
			User me = req.user();
			Store.Status st = store.status(req.num("contentId"));
			for (Store.Comment c : store.comments) {
				if (c.commentId == req.num("commentId") && c.contentId == req.num("contentId")
						&& (c.userId == me.userId || st != null && st.userId == me.userId)) {
					store.comments.remove(c);
					return ok(null);
				}
			}
			throw new Fail("no such comment of yours");
		});
		on("/favorites/create.action", req -> {
			User me = req.user();
			Store.Status st = store.status(req.num("contentId"));
			if (st == null) {
				throw new Fail("no such weibo");
			}
			for (Store.Favorite f : store.favorites) {
				if (f.userId == me.userId && f.contentId == st.contentId) {
					throw new Fail("favoured already");
				}
			}
			Store.Favorite f = new Store.Favorite();
			f.userId = me.userId;
			f.contentId = st.contentId;
			f.time = store.now();
			store.favorites.add(f);
			return ok(null);
		});
		// only my own weibo; its comments, favourites and mentions go with it
		on("/statuses/destroy.action", req -> {
			User me = req.user();
			Store.Status st = store.status(req.num("contentId"));
			if (st == null || st.userId != me.userId) {
				throw new Fail("no such weibo of yours");
			}
			store.statuses.remove(st);
			store.comments.removeIf(c -> c.contentId == st.contentId);
			store.favorites.removeIf(f -> f.contentId == st.contentId);
			store.mentions.removeIf(m -> m.contentId == st.contentId);
			return ok(null);
		});
		// 1 when the caller is an official account (官微)
		on("/dhgw/getUserDhgwStatus.action", req -> ok(req.user().type));
		// the newest version of the app, as "a.bc"
		on("/edition.txt", req -> store.edition);
	}

	/** the statuses that pass, newest first, as the viewer sees them: count (20) after sinceId or before maxId */
	static JSONArray page(Req req, int viewerId, Predicate<Store.Status> pass) throws Exception {
		long since = req.num("sinceId", 0), max = req.num("maxId", 0), count = req.num("count", 20);
		JSONArray data = new JSONArray();
		for (int i = store.statuses.size() - 1; i >= 0 && data.length() < count; i--) {
			Store.Status st = store.statuses.get(i);
			if (st.contentId > since && (max <= 0 || st.contentId < max) && pass.test(st)) {
				data.put(statusJson(st, viewerId));
			}
		}
		return data;
	}

	/** a weibo in the keys the app's content parsers read ("C-item"), with the weibo it reposts */
	static JSONObject statusJson(Store.Status st, int viewerId) throws Exception {
		int reposts = 0, comments = 0, favs = 0;
		for (Store.Status s : store.statuses) {
			reposts += s.retweetId == st.contentId ? 1 : 0;
		}
		for (Store.Comment c : store.comments) {
			comments += c.contentId == st.contentId ? 1 : 0;
		}
		for (Store.Favorite f : store.favorites) {
			favs += f.contentId == st.contentId ? 1 : 0;
		}
		String pic = st.pics.isEmpty() ? "" : st.pics.get(0);
		JSONObject json = new JSONObject().put("contentId", st.contentId).put("forwardedNum", reposts)
				.put("replyNum", comments).put("favoriteTime", favs).put("isForward", st.retweetId != 0 ? 1 : 0)
				.put("contentBody", st.body).put("postTime", st.time).put("source", st.source).put("sourceLink", "")
				.put("thumbnailPic", pic).put("middlePic", pic).put("originalPic", pic).put("videoFlashUrl", "")
				.put("videoPic", "").put("user", userJson(store.user(st.userId), viewerId));
		if (st.pics.size() > 1) {
			JSONArray images = new JSONArray();
			for (int i = 0; i < st.pics.size(); i++) {
				// picName is relative to http://t.people.com.cn/
				String name = st.pics.get(i).replaceFirst("^\\w+://[^/]+/", "");
				images.put(new JSONObject().put("imageId", Integer.parseInt(name.replaceAll("\\D", "")))
						.put("imageNo", i + 1).put("picName", name).put("smallPicName", name));
			}
			json.put("imageList", images);
		}
		Store.Status orig = st.retweetId != 0 ? store.status(st.retweetId) : null;
		if (orig != null) {
			JSONObject o = statusJson(orig, viewerId);
			for (String key : new String[] { "isForward", "sourceLink", "videoFlashUrl", "videoPic" }) {
				o.remove(key);
			}
			json.put("retweetedStatus", o);
		}
		return json;
	}
}
