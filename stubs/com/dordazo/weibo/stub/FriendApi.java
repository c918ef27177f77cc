// Stands in for the app's server (see StubServer): whom a user follows (and who follows him), and the user's follow groups.
package com.dordazo.weibo.stub;

import static com.dordazo.weibo.stub.StubServer.fail;
import static com.dordazo.weibo.stub.StubServer.ok;
import static com.dordazo.weibo.stub.StubServer.on;
import static com.dordazo.weibo.stub.StubServer.store;
import static com.dordazo.weibo.stub.StubServer.userJson;

import com.dordazo.weibo.stub.Store.Follow;
import com.dordazo.weibo.stub.Store.Group;
import com.dordazo.weibo.stub.Store.User;
import com.dordazo.weibo.stub.StubServer.Fail;
import com.dordazo.weibo.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendApi {

	static void register() {
		on("/friendships/friends.action", req -> follows(req, false));
		on("/friendships/groups/show.action", req -> {
			int userId = req.num("userId");
			JSONArray data = new JSONArray();
			for (Group g : store.groups) {
				if (g.owner == userId) {
					data.put(new JSONObject().put("groupId", g.groupId).put("groupName", g.groupName));
				}
			}
			return ok(data);
		});
		// groupNameStr "a,b"
		on("/friendships/groups/batchcreate.action", req -> {
			User me = req.user();
			String[] names = names(req.str("groupNameStr"));
			for (String name : names) {
				Group g = new Group();
				g.groupId = store.id();
				g.owner = me.userId;
				g.groupName = name;
				store.groups.add(g);
			}
			return ok(null);
		});
		// groupIdStr "1,2" renamed to groupNameStr "a,b", pair by pair in order (the app sends one pair an edit):
		// the last name a group is given stands, and must not be empty
		on("/friendships/groups/batchupdate.action", req -> {
			List<Group> groups = mine(req.user(), req.str("groupIdStr"));
			String[] names = req.str("groupNameStr").split(",", -1);
			if (names.length != groups.size()) {
				throw new Fail("ids and names differ");
			}
			Map<Group, String> last = new LinkedHashMap<Group, String>();
			for (int i = 0; i < names.length; i++) {
				last.put(groups.get(i), names[i]);
			}
			names(String.join(",", last.values()));
			for (Map.Entry<Group, String> e : last.entrySet()) {
				e.getKey().groupName = e.getValue();
			}
			return ok(null);
		});
		on("/friendships/groups/batchdestroy.action", req -> {
			store.groups.removeAll(mine(req.user(), req.str("groupIdStr")));
			return ok(null);
		});
		// puts focusId into the groups groupIdStr
		on("/friendships/groups/addmember.action", req -> {
			List<Group> groups = mine(req.user(), req.str("groupIdStr"));
			int focusId = req.num("focusId");
			if (store.user(focusId) == null) {
				throw new Fail("no such user");
			}
			for (Group g : groups) {
				g.members.add(focusId);
			}
			return ok(null);
		});
	}

	/** the users userId follows (fans: who follow userId), newest follow first (signTime = when), as myUserId sees
	 * them; 20 a page after sinceSignTime or before maxSignTime, all at once for the letter picker (at=1); code 0
	 * when there are none at all */
	static JSONObject follows(Req req, boolean fans) throws Exception {
		int userId = req.num("userId");
		int viewer = req.params.containsKey("myUserId") ? req.num("myUserId") : userId;
		long since = req.num("sinceSignTime", -1), max = req.num("maxSignTime", Long.MAX_VALUE);
		int count = "1".equals(req.params.get("at")) ? Integer.MAX_VALUE : 20;
		boolean any = false;
		JSONArray data = new JSONArray();
		for (int i = store.follows.size() - 1; i >= 0; i--) {
			Follow f = store.follows.get(i);
			User other = store.user(fans ? f.from : f.to);
			if ((fans ? f.to : f.from) == userId && other != null) {
				any = true;
				if (f.time > since && f.time < max && data.length() < count) {
					data.put(userJson(other, viewer).put("signTime", f.time));
				}
			}
		}
		return any ? ok(data) : fail();
	}

	static String[] names(String text) {
		String[] names = text.split(",", -1);
		for (String name : names) {
			if (name.trim().length() == 0) {
				throw new Fail("empty group name");
			}
		}
		return names;
	}

	/** the groups of these ids, each one the user's own */
	static List<Group> mine(User me, String ids) {
		List<Group> groups = new ArrayList<Group>();
		for (String id : ids.split(",")) {
			Group found = null;
			for (Group g : store.groups) {
				if (String.valueOf(g.groupId).equals(id.trim()) && g.owner == me.userId) {
					found = g;
				}
			}
			if (found == null) {
				throw new Fail("no such group: " + id);
			}
			groups.add(found);
		}
		return groups;
	}
}
