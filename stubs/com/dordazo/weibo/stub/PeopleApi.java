// Stands in for the app's server (see StubServer): a user's weibos, the new-fans reminder, a user's fans, and
// following, unfollowing and removing a fan.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;

import com.dordazo.weibo.stub.Store.Follow;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

class PeopleApi {

	static void register() {
		// the weibos of userId, newest first, as myUserId sees them (count, sinceId, maxId as TimelineApi.page)
		on("/statuses/usertimeline.action", req -> {
			User u = store.user(req.num("userId"));
			if (u == null) {
				throw new Fail("no such user");
			}
			return ok(TimelineApi.page(req, (int) req.num("myUserId", u.userId), st -> st.userId == u.userId));
		});
		// remindType 2: the fans who came since the user last looked at his fans
		on("/remind/unread.action", req -> {
			User me = req.user();
			int fans = 0;
			for (Follow f : store.follows) {
				fans += f.to == me.userId && f.time > me.fansSeen ? 1 : 0;
			}
			return ok(new JSONArray().put(new JSONObject().put("remindType", 2).put("remindCount", fans)));
		});
		// the users who follow userId, paged as friends.action; looking at one's own fans marks them seen
		on("/friendships/followers.action", req -> {
			User u = store.user(req.num("userId"));
			if (u != null && u.userId == req.num("myUserId", 0)) {
				u.fansSeen = store.now();
			}
			return FriendApi.follows(req, true);
		});
		// the caller follows each of userIdStr "1,2"
		on("/friendships/create.action", req -> {
			User me = req.user();
			for (String id : req.str("userIdStr").split(",")) {
				User u = store.user(Integer.parseInt(id.trim()));
				if (u == null || u == me) {
					throw new Fail("no such user: " + id);
				}
				if (!store.follows(me.userId, u.userId)) {
					Follow f = new Follow();
					f.from = me.userId;
					f.to = u.userId;
					f.time = store.now();
					store.follows.add(f);
				}
			}
			return ok(null);
		});
		// the caller stops following userId
		on("/friendships/destroyfocus.action", req -> unfollow(req.user().userId, req.num("userId")));
		// userId stops following the caller
		on("/friendships/destroyfollower.action", req -> unfollow(req.num("userId"), req.user().userId));
	}

	static JSONObject unfollow(int from, int to) throws Exception {
		if (!store.follows.removeIf(f -> f.from == from && f.to == to)) {
			throw new Fail("no such follow");
		}
		return ok(null);
	}
}
