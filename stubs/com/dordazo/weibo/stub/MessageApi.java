// Stands in for the app's server (see StubServer): the messages (消息) tab: weibos that @ me, comments I got
// and sent, my private-letter conversations, and my questions to official accounts (官微).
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
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageApi {

	static void register() {
		// the weibos that @ me, newest mention first, 20 a page after sinceId or before maxId (atMeIds)
		on("/remind/atme.action", req -> {
			User me = req.user();
			long since = req.num("sinceId", 0), max = req.num("maxId", 0);
			JSONArray data = new JSONArray();
			for (int i = store.mentions.size() - 1; i >= 0 && data.length() < 20; i--) {
				Store.Mention m = store.mentions.get(i);
				Store.Status st = store.status(m.contentId);
				if (m.userId == me.userId && st != null && m.atMeId > since && (max <= 0 || m.atMeId < max)) {
					data.put(TimelineApi.statusJson(st, me.userId).put("atMeId", m.atMeId));
				}
			}
			return ok(data);
		});
		on("/remind/destroyatme.action", req -> {
			User me = req.user();
			int atMeId = req.num("atMeId");
			if (!store.mentions.removeIf(m -> m.atMeId == atMeId && m.userId == me.userId)) {
				throw new Fail("no such mention of yours");
			}
			return ok(null);
		});
		// the comments others made on my weibos or in reply to me
		on("/comments/tome.action", req -> {
			User me = req.user();
			return ok(comments(req, me, c -> c.userId != me.userId && (store.status(c.contentId).userId == me.userId
					|| c.body.startsWith("回复@" + me.nickName + ":"))));
		});
		on("/comments/isend.action", req -> {
			User me = req.user();
			return ok(comments(req, me, c -> c.userId == me.userId));
		});
		// my conversations: the last letter with each user, newest first, 20 a page
		on("/private/hometimeline.action", req -> {
			User me = req.user();
			List<Integer> others = new ArrayList<Integer>();
			JSONArray data = new JSONArray();
			for (int i = store.letters.size() - 1; i >= 0; i--) {
				Store.Letter l = store.letters.get(i);
				int other = l.from == me.userId ? l.to : l.from;
				if ((l.from == me.userId || l.to == me.userId) && !others.contains(other)) {
					others.add(other);
					int total = 0;
					for (Store.Letter k : store.letters) {
						total += k.from == me.userId && k.to == other || k.from == other && k.to == me.userId ? 1 : 0;
					}
					data.put(new JSONObject().put("privMsgId", l.id).put("sendUserId", l.from).put("totalCount", total)
							.put("posttime", l.time).put("contentBody", l.body)
							.put("interlocutor", userJson(store.user(other), me.userId)));
				}
			}
			JSONArray page = new JSONArray();
			for (int i = ((int) req.num("page", 1) - 1) * 20; i < data.length() && page.length() < 20; i++) {
				page.put(data.get(i));
			}
			return ok(page);
		});
		// my questions to official accounts: type 3 unanswered, 2 answered; newest first, 20 before maxId
		// (the question's weibo); the answer stands beside the question, on the question's weibo
		on("/dhgw/getMyDhgw.action", req -> {
			User me = req.user();
			int type = req.num("type");
			long max = req.num("maxId", 0);
			List<Store.Question> mine = new ArrayList<Store.Question>();
			for (Store.Question q : store.questions) {
				if (q.userId == me.userId && (q.answer != null) == (type == 2)) {
					mine.add(0, q);
				}
			}
			JSONArray data = new JSONArray();
			for (Store.Question q : mine) {
				if ((max <= 0 || q.contentId < max) && data.length() < 20) {
					User gw = store.user(q.gwUserId);
					JSONObject item = new JSONObject().put("type", type).put("total", mine.size())
							.put("quesUserId", me.userId).put("quesContentId", q.contentId).put("quesAddTime", q.time)
							.put("quesNickName", me.nickName).put("gwUserId", gw.userId).put("gwNickName", gw.nickName)
							.put("gwIsAnswer", type == 2 ? 1 : 0).put("quesContent", new JSONObject()
									.put("contentId", q.contentId).put("nickName", me.nickName)
									.put("contentBody", q.body).put("posttime", q.time));
					if (q.answer != null) {
						item.put("gwContentId", q.contentId).put("gwContent", new JSONObject()
								.put("contentId", q.contentId).put("userId", gw.userId).put("nickName", gw.nickName)
								.put("contentBody", q.answer).put("posttime", q.time));
					}
					data.put(item);
				}
			}
			return ok(data);
		});
	}

	/** the comments that pass, newest first, as "Pf" items: 20 after sinceId or before maxId (replyIds) */
	static JSONArray comments(Req req, User me, Predicate<Store.Comment> pass) throws Exception {
		long since = req.num("sinceId", 0), max = req.num("maxId", 0);
		JSONArray data = new JSONArray();
		for (int i = store.comments.size() - 1; i >= 0 && data.length() < 20; i--) {
			Store.Comment c = store.comments.get(i);
			if (store.status(c.contentId) != null && c.commentId > since && (max <= 0 || c.commentId < max)
					&& pass.test(c)) {
				data.put(new JSONObject().put("replyId", c.commentId).put("replyBody", c.body)
						.put("replyTime", c.time).put("contentId", c.contentId)
						.put("contentBody", store.status(c.contentId).body)
						.put("user", userJson(store.user(c.userId), me.userId)));
			}
		}
		return data;
	}
}
