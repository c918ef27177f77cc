// Stands in for the app's server (see StubServer): searching weibos (by words or a #topic#) and users, the
// favourites, everyone's weibos (随便看看) and the most reposted ones (热门转发).
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;
import static com.dordazo.weibo.stub.StubServer.userJson;

import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchApi {

	static void register() {
		// the users whose nickname holds the words, in its own shape: {result:1, userList:[...]}
		on("/searchsuggest.action", req -> {
			JSONArray users = new JSONArray();
			for (User u : users(req.str("searchKey"))) {
				users.put(new JSONObject().put("followerNum", userJson(u, 0).getInt("followerNum"))
						.put("nickName", u.nickName).put("userHead", u.avatar.replaceFirst("^\\w+://[^/]+/", "")));
			}
			return new JSONObject().put("result", 1).put("userList", users);
		});
		// the weibos whose text holds the words (a topic's name finds its #topic#), newest first, by sinceId/maxId
		on("/search/searchstatuses.action", req -> {
			final String[] words = words(req.str("keyWords"));
			return ok(TimelineApi.page(req, (int) req.num("userId", 0), st -> holds(st.body, words)));
		});
		// the users whose nickname holds the words, 20 a page
		on("/search/searchusers.action", req -> {
			JSONArray data = new JSONArray();
			for (User u : page(req, users(req.str("keyWords")))) {
				data.put(userJson(u, (int) req.num("userId", 0)));
			}
			return ok(data);
		});
		// my favourites, newest weibo first: 20 after sinceId (a contentId) or older than maxTime (a postTime)
		on("/favorites/show.action", req -> {
			User me = req.user();
			long maxTime = req.num("maxTime", 0);
			return ok(TimelineApi.page(req, me.userId, st -> (maxTime <= 0 || st.time < maxTime) && fav(me, st) != null));
		});
		on("/favorites/destroy.action", req -> {
			User me = req.user();
			Store.Favorite f = fav(me, store.status(req.num("contentId")));
			if (f == null) {
				throw new Fail("not a favourite");
			}
			store.favorites.remove(f);
			return ok(null);
		});
		// everyone's weibos, newest first, 20 a page
		on("/statuses/publictimeline.action", req -> {
			List<Store.Status> all = new ArrayList<Store.Status>();
			for (int i = store.statuses.size() - 1; i >= 0; i--) {
				all.add(store.statuses.get(i));
			}
			return ok(statuses(req, page(req, all)));
		});
		// type 1: the weibos reposted most (at least once), 20 a page
		on("/statuses/hot.action", req -> {
			if (req.num("type") != 1) {
				throw new Fail("no such list");
			}
			List<Store.Status> hot = new ArrayList<Store.Status>();
			for (int i = store.statuses.size() - 1; i >= 0; i--) {
				if (reposts(store.statuses.get(i)) > 0) {
					hot.add(store.statuses.get(i));
				}
			}
			hot.sort((a, b) -> reposts(b) - reposts(a));
			return ok(statuses(req, page(req, hot)));
		});
	}

	static String[] words(String keyWords) {
		return keyWords.trim().split("\\s+");
	}

	static boolean holds(String text, String[] words) {
		for (String w : words) {
			if (!text.contains(w)) {
				return false;
			}
		}
		return true;
	}

	static List<User> users(String keyWords) {
		List<User> found = new ArrayList<User>();
		for (User u : store.users.values()) {
			if (holds(u.nickName, words(keyWords))) {
				found.add(u);
			}
		}
		return found;
	}

	static Store.Favorite fav(User me, Store.Status st) {
		for (Store.Favorite f : store.favorites) {
			if (st != null && f.userId == me.userId && f.contentId == st.contentId) {
				return f;
			}
		}
		return null;
	}

	static int reposts(Store.Status st) {
		int n = 0;
		for (Store.Status s : store.statuses) {
			n += s.retweetId == st.contentId ? 1 : 0;
		}
		return n;
	}

	/** the request's page (1 when not given) of 20 */
	static <T> List<T> page(Req req, List<T> all) {
		int from = (int) Math.min(all.size(), (req.num("page", 1) - 1) * 20);
		return all.subList(from, Math.min(all.size(), from + 20));
	}

	static JSONArray statuses(Req req, List<Store.Status> page) throws Exception {
		JSONArray data = new JSONArray();
		for (Store.Status st : page) {
			data.put(TimelineApi.statusJson(st, (int) req.num("userId", 0)));
		}
		return data;
	}
}
