/*
 * Holds application-wide string and array constants; it has no behaviour of its own. Most values
 * are dotted strings under the package's intent.action namespace, grouped by a per-screen segment
 * and ending in a name such as touxiang, keyWords, nickName, datu or zfdt. Any sender and receiver
 * that match on one of these must use the same constant, because string comparison is exact and
 * case-sensitive. A smaller set of values leaves out the intent.action segment. The two public
 * arrays at the end pair emoticon drawable ids with their bracketed text codes by index.
 */
package com.dordazo.weibo;

/**
 * Every member is static, so callers read the values through the class name and never need an
 * instance.
 */
public class Constants {
	/**
	 * Unlike the grouped values below, this one has no intent.action segment, so a prefix search
	 * on that segment will not find it.
	 */
	public static final String PLAT_PERSON = "com.dordazo.weibo.plat";
	/**
	 * 定义改变字体大小的广播消息的 Action.
	 */
	public static final String CHANGE_TEXTSIZE = "com.dordazo.weibo.change.textsize";
	/**
	 * In this group and the ones that follow, only the middle segment (here homeht) separates one
	 * screen's value from another's. For example, the homeht and sc touxiang values differ in that
	 * segment alone, so swapping the segment sends the value to the other group.
	 */
	public static final String HOMEHT_TX_BRODCAST = "com.dordazo.weibo.intent.action.homeht.touxiang"; 
	public static final String HOMEHT_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.homeht.keyWords"; 
	public static final String HOMEHT_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.homeht.nickName"; 
	public static final String HOMEHT_DATU_BRODCAST = "com.dordazo.weibo.intent.action.homeht.datu"; 
	public static final String HOMEHT_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.homeht.zfdt";
	/**
	 * The same five trailing names as the homeht group, told apart only by the sc segment.
	 */
	public static final String SC_TX_BRODCAST = "com.dordazo.weibo.intent.action.sc.touxiang"; 
	public static final String SC_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.sc.keyWords"; 
	public static final String SC_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.sc.nickName"; 
	public static final String SC_DATU_BRODCAST = "com.dordazo.weibo.intent.action.sc.datu"; 
	public static final String SC_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.sc.zfdt"; 
	
	/**
	 * The dtwbnr and dtwbnrzf values below differ only by the zf in the middle segment; the dot
	 * after it keeps the full strings distinct.
	 */
	public static final String DTWBNR_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.dtwbnr.keyWords"; 
	public static final String DTWBNR_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.dtwbnr.nickName"; 
	public static final String DTWBNRZF_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.dtwbnrzf.keyWords"; 
	public static final String DTWBNRZF_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.dtwbnrzf.nickName"; 
	
	/**
	 * The rmpl group is spread out: its zfdt value is further down next to the rmzf extras, and
	 * its touxiang value is further down again.
	 */
	public static final String RMPL_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.rmpl.keyWords"; 
	public static final String RMPL_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.rmpl.nickName"; 
	public static final String RMPL_DATU_BRODCAST = "com.dordazo.weibo.intent.action.rmpl.datu"; 
	
	/**
	 * Only three of this group's values are here; its zfdt and touxiang values are declared
	 * further down, after the dtwbzf group.
	 */
	public static final String RMZF_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.rmzf.keyWords"; 
	public static final String RMZF_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.rmzf.nickName"; 
	public static final String RMZF_DATU_BRODCAST = "com.dordazo.weibo.intent.action.rmzf.datu"; 
	
	/**
	 * All five trailing names for sbkk, listed in a different order from homeht; the order has no
	 * effect on the values.
	 */
	public static final String SBKK_TX_BRODCAST = "com.dordazo.weibo.intent.action.sbkk.touxiang"; 
	public static final String SBKK_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.sbkk.keyWords"; 
	public static final String SBKK_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.sbkk.nickName"; 
	public static final String SBKK_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.sbkk.zfdt"; 
	public static final String SBKK_DATU_BRODCAST = "com.dordazo.weibo.intent.action.sbkk.datu"; 
	
	
	/**
	 * The test group's touxiang value is declared further down, not with these four.
	 */
	public static final String TEST_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.test.keyWords"; 
	public static final String TEST_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.test.nickName"; 
	public static final String TEST_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.test.zfdt"; 
	public static final String TEST_DATU_BRODCAST = "com.dordazo.weibo.intent.action.test.datu"; 
	
	
	/**
	 * The sswb segment also appears in some of the send values further down, but those carry extra
	 * segments, so none of them equals a value here.
	 */
	public static final String SSWB_TX_BRODCAST = "com.dordazo.weibo.intent.action.sswb.touxiang"; 
	public static final String SSWB_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.sswb.keyWords"; 
	public static final String SSWB_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.sswb.nickName"; 
	public static final String SSWB_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.sswb.zfdt"; 
	public static final String SSWB_DATU_BRODCAST = "com.dordazo.weibo.intent.action.sswb.datu"; 
	
	
	/**
	 * The mywb group has no touxiang value.
	 */
	public static final String MYWB_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.mywb.keyWords"; 
	public static final String MYWB_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.mywb.nickName"; 
	public static final String MYWB_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.mywb.zfdt"; 
	public static final String MYWB_DATU_BRODCAST = "com.dordazo.weibo.intent.action.mywb.datu"; 
	
	
	/**
	 * The dtwbpl group and the dtwbzf group below each have the same three trailing names:
	 * touxiang, keyWords and nickName.
	 */
	public static final String DTWBPL_TX_BRODCAST = "com.dordazo.weibo.intent.action.dtwbpl.touxiang"; 
	public static final String DTWBPL_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.dtwbpl.keyWords"; 
	public static final String DTWBPL_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.dtwbpl.nickName"; 
	
	public static final String DTWBZF_TX_BRODCAST = "com.dordazo.weibo.intent.action.dtwbzf.touxiang"; 
	public static final String DTWBZF_KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.dtwbzf.keyWords"; 
	public static final String DTWBZF_NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.dtwbzf.nickName";

	public static final String RMZF_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.rmzf.zfdt"; 
	public static final String RMZF_TX_BRODCAST = "com.dordazo.weibo.intent.action.rmzf.touxiang"; 
	
	public static final String RMPL_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.rmpl.zfdt";
	
	/**
	 * The keyword value here ends in lowercase keyword, not keyWords as elsewhere, so a receiver
	 * must use this exact constant rather than build the string.
	 */
	public static final String SEARCH1_KEYWORD_BRODCAST = "com.dordazo.weibo.intent.action.search1.keyword";
	public static final String SEARCH1_NICK_BRODCAST = "com.dordazo.weibo.intent.action.search1.nickName";
		public static final String WEIBO_CHANGE_IMAGE = "com.dordazo.weibo.change.iamge";
	/**
	 * These picture and more values have no intent.action segment. The three more values share the
	 * more segment and differ only in their last part.
	 */
	public static final String WEIBO_PIC_MAX= "com.dordazo.weibo.home.picShower";
	public static final String WEIBO_ZFPIC_MAX= "com.dordazo.weibo.zfPicShower";
	public static final String WEIBO_MORE_PERSON= "com.dordazo.weibo.more.person";
	public static final String WEIBO_MORE_PIC_MAX= "com.dordazo.weibo.more.maxpic";
	public static final String WEIBO_MORE_ZFPIC_MAX= "com.dordazo.weibo.more.zfPicShower";
	/**
	 * The value has the shape of a fully qualified class name rather than the intent.action
	 * pattern used by most of this class.
	 */
	public static final String WEIBO_PERSON= "com.dordazo.weibo.UserActivity";
	/**
	 * The more values below have their own more segment. The two right after them have no screen
	 * segment, so they are the shortest values in the keyWords and nickName family.
	 */
	public static final String NICKNAME_MORE_BRODCAST = "com.dordazo.weibo.intent.action.more.nickName";
	public static final String KEYWORDS_MORE_BRODCAST = "com.dordazo.weibo.intent.action.more.keyWords";
	public static final String NICKNAME_BRODCAST = "com.dordazo.weibo.intent.action.nickName";
	public static final String KEYWORDS_BRODCAST = "com.dordazo.weibo.intent.action.keyWords";
	public static final String URL_BRODCAST = "com.dordazo.weibo.intent.action.url";
	
	public static final String TEST_TX_BRODCAST = "com.dordazo.weibo.intent.action.test.touxiang"; 
	
	public static final String RMPL_TX_BRODCAST = "com.dordazo.weibo.intent.action.rmpl.touxiang"; 
	
	/**
	 * The tip.comment group has five values. The keyword one below uses the comment.at path and
	 * leaves out the tip segment, so it does not share the tip.comment prefix with its siblings.
	 */
	public static final String TIP_COMMENT_TX_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment.touxiang"; 
	public static final String TIP_COMMENT_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment.zfdt"; 
	public static final String TIP_COMMENT_DATU_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment.datu"; 
	public static final String TIP_COMMENT_NICK_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment.nickName"; 
	public static final String TIP_COMMENT_KEYWORD_BRODCAST = "com.dordazo.weibo.intent.action.comment.at.keyword"; 
	
	/**
	 * Same layout as the tip.comment group; its keyword value likewise uses comment1.at without
	 * the tip segment.
	 */
	public static final String TIP_COMMENT1_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment1.zfdt"; 
	public static final String TIP_COMMENT1_TX_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment1.touxiang"; 
	public static final String TIP_COMMENT1_DATU_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment1.datu"; 
	public static final String TIP_COMMENT1_NICK_BRODCAST = "com.dordazo.weibo.intent.action.tip.comment1.nickName";
	public static final String TIP_COMMENT1_KEYWORD_BRODCAST = "com.dordazo.weibo.intent.action.comment1.at.keyword"; 
	
	/**
	 * The sixin group has only a touxiang value.
	 */
	public static final String TIP_SIXIN_TX_BRODCAST = "com.dordazo.weibo.intent.action.tip.sixin.touxiang"; 
	
	
	/**
	 * Unlike the two comment groups, the at group keeps the tip segment in its keyword value.
	 */
	public static final String TIP_AT_ZFDT_BRODCAST = "com.dordazo.weibo.intent.action.tip.at.zfdt"; 
	public static final String TIP_AT_TX_BRODCAST = "com.dordazo.weibo.intent.action.tip.at.touxiang"; 
	public static final String TIP_AT_DATU_BRODCAST = "com.dordazo.weibo.intent.action.tip.at.datu"; 
	public static final String TIP_AT_NICK_BRODCAST = "com.dordazo.weibo.intent.action.tip.at.nickName"; 
	public static final String TIP_AT_KEYWORD_BRODCAST = "com.dordazo.weibo.intent.action.tip.at.keyword"; 
	
	/**
	 * These two values have no intent.action segment; the similarly named delete.fans value
	 * further down has one.
	 */
	public static final String DELETE_FANS_TIP = "com.dordazo.weibo.delete.fan.tip";
	public static final String DELETE_TIP = "com.dordazo.weibo.delete.tip";
	
	/** 退出系统的广播消息	 */
	public static final String INTENT_ACTION_EXIT_APP = "com.dordazo.weibo.intent.action.EXIT_APP";

	
	
	/**
	 * Matches the standard algorithm name that Java's cryptography API accepts for the DES cipher.
	 */
	public static final String DES= "DES";
	
	/**
	 * The first value uses the segment gwgw and the second uses gw, so they never compare equal.
	 */
	public static final String WEIBO_SEND_GW= "com.dordazo.weibo.intent.action.gwgw.sswb";
	public static final String WEIBO_SEND_GW_GOING = "com.dordazo.weibo.intent.action.gw.sswb.going";
	public static final String WEIBO_SEND_FAIL = "com.dordazo.weibo.intent.action.sswb.fail";
	public static final String WEIBO_SEND_GOING = "com.dordazo.weibo.intent.action.sswb.going";
	/**
	 * The succeed value has no sswb segment, unlike the fail and going values above it.
	 */
	public static final String WEIBO_SEND_SUCCEED = "com.dordazo.weibo.intent.action.send.succeed";
	public static final String WEIBO_PL_TX="com.dordazo.weibo.pl_touxiang";
	
	
	public static final String DELETE_FANS = "com.dordazo.weibo.intent.action.delete.fans";
	/**
	 * A short bare value without the package prefix that the other strings carry.
	 */
	public static final String MESSAGE_NAME = "messagename";
	/* 浮层表情数组 */
	public static int[] expressionImgs = new int[] { R.drawable.weixiao,
			R.drawable.haha, R.drawable.daxiao, R.drawable.haose,
			R.drawable.tiaopi, R.drawable.koushui, R.drawable.yy,
			R.drawable.nanguo, R.drawable.kuqi, R.drawable.ku,
			R.drawable.shanghuo, R.drawable.yunsi, R.drawable.bizui,
			R.drawable.shengbin, R.drawable.ganga, R.drawable.qinqin,
			R.drawable.jiong, R.drawable.jingkong, R.drawable.zhenjing,
			R.drawable.fendou, R.drawable.shuijiao, R.drawable.han,
			R.drawable.haixiu, R.drawable.koubi, R.drawable.ruhuakoubi,
			R.drawable.ruhua, R.drawable.weiqu, R.drawable.shanchu_bq,
			R.drawable.kelian, R.drawable.chidongxi, R.drawable.outu,
			R.drawable.cici, R.drawable.bishi, R.drawable.zuoca,
			R.drawable.youca, R.drawable.jianxixi, R.drawable.guzhang,
			R.drawable.fuermosi, R.drawable.nahan, R.drawable.kanfu,
			R.drawable.munaiyi, R.drawable.mengmian, R.drawable.yangmu,
			R.drawable.huanhu, R.drawable.baonu, R.drawable.kuang,
			R.drawable.gandong, R.drawable.shangxin, R.drawable.leiren,
			R.drawable.dajiangyou, R.drawable.zan, R.drawable.bao,
			R.drawable.caixiang, R.drawable.beiju, R.drawable.v,
			R.drawable.shanchu_bq,
			
			R.drawable.lvdengxia, R.drawable.bianfuxia, R.drawable.meiguoduizhang, 
			R.drawable.maliao, R.drawable.v5, 
			R.drawable.xin, R.drawable.xi, R.drawable.ditu, R.drawable.danghui, R.drawable.guoqi, 
			R.drawable.dalazhu, R.drawable.fangbp, R.drawable.shebaobao, R.drawable.hongbaon, R.drawable.fu,
			R.drawable.huoche, R.drawable.che, R.drawable.xiangji1 , R.drawable.youxi, R.drawable.dangao, 
			R.drawable.shengdanmao, R.drawable.taiyang, R.drawable.ok1, R.drawable.bang, 
			R.drawable.ye, R.drawable.caiguangdeng, R.drawable.dongqing,R.drawable.shanchu_bq, R.drawable.jiangbingren, 
			R.drawable.shengdanlaoren, R.drawable.shengdanshu, R.drawable.shengdanwa, R.drawable.shoutao, 
			R.drawable.tangguozhang, R.drawable.xuehua, R.drawable.xueren, R.drawable.lazhu, R.drawable.jingang,
			R.drawable.sidai, R.drawable.geili, R.drawable.yueya, R.drawable.manyue, R.drawable.xiayu, 
			R.drawable.jungong, R.drawable.shandian, R.drawable.fuyun, R.drawable.zhuyi, R.drawable.guixie, 
			R.drawable.xianggang, R.drawable.aomen, R.drawable.yuebing, R.drawable.binghe, R.drawable.tuye,
			R.drawable.huadeng,R.drawable.kafei,R.drawable.shanchu_bq, R.drawable.xianhua, R.drawable.hongxin, R.drawable.hongbao,
			R.drawable.hongchun,R.drawable.liwu,
			
			R.drawable.flag_blue, R.drawable.flag_red, R.drawable.shanchu_bq };
	
	/**
	 * The text codes are kept parallel to the drawable array above by index: both arrays hold 120
	 * entries, and entry i here is the code for drawable i. For example, index 0 pairs weixiao
	 * with "[微笑]", and index 54 pairs v with "[V]". The "删除" entries, which have no brackets, sit
	 * at indices 27, 55, 83, 111 and 119, each matching shanchu_bq. If an entry is added or
	 * removed in only one array, every later pair shifts. Both arrays are public, static and not
	 * final, so any code can replace or change them.
	 */
	public static String[] expressionImgNames = new String[]{"[微笑]","[哈哈]","[大笑]",
				"[好色]","[调皮]","[口水]","[YY]","[难过]","[哭]","[酷]","[上火]",
				"[晕]","[闭嘴]","[生病]","[尴尬]","[亲亲]","[囧]","[惊恐]",
				"[震惊]","[奋斗]","[睡觉]","[汗]","[害羞]","[抠鼻]","[如花抠鼻]","[如花]",
				"[委屈]","删除","[可怜]","[吃东西]","[呕吐]","[吡吡]","[鄙视]",
				"[左擦]","[右擦]","[贱兮兮]","[鼓掌]","[福尔摩斯]",
				"[呐喊]","[砍斧]","[木乃伊]","[蒙面]","[仰慕]","[欢呼]",
				"[暴怒]","[抓狂]","[感动]","[伤心]","[雷人]","[打酱油]",
				"[赞]","[抱抱]","[猜想]","[悲剧]","[V]","删除","[绿灯侠]",
				"[蝙蝠侠]","[美国队长]","[马里奥]","[V5]","[心]","[喜]",
				"[地图]","[党徽]","[国旗]","[蜡烛]","[放鞭炮]","[蛇宝宝 ]","[大红包]",
				"[福]","[火车]","[车]","[相机]","[游戏]","[蛋糕]","[圣诞帽]",
				"[太阳]","[OK]","[棒]","[耶]","[彩光灯]"
				,"[冬青]","删除","[姜饼人]",
				"[圣诞老人]","[圣诞树]","[圣诞袜]","[手套]","[糖果手杖]","[雪花]",
				"[雪人]","[点蜡烛]","[变形金刚]","[黄丝带]",
				"[给力]","[月牙]","[满月]","[下雨]","[军功章]","[闪电]","[浮云]",
				"[注意]","[跪谢]","[香港]","[澳门]","[月饼]","[月饼礼盒]",
				"[兔爷]","[花灯]","[咖啡]","删除","[献花]","[红心]","[红包]","[红唇]",
				"[礼物]","[zhengfang]",
				"[fanfang]","删除"};
	
	
}
