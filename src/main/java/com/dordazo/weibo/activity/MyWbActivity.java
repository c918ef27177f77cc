/*
 * Shows the signed-in user's own profile screen: a header with avatar, name, region, bio and
 * counters, a badge for one unread-reminder count, and up to five recent posts built as inflated
 * rows. When the network is up, onCreate starts two background tasks. GetRemind fills the badge.
 * GetUserHttp first fetches the profile, then uses the user id from that reply to fetch recent
 * posts into data1, and finally calls setData and builds the rows. The rows are rebuilt from data1
 * by weiboList after a delete or a text-size broadcast, and by the receiver when a new avatar URL
 * arrives. Deletion runs from a long-press through showItem's dialog and DeleteHttp, then removes
 * the entry at deletePos.
 */
package com.dordazo.weibo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;
import com.dordazo.weibo.bean.Content;
import com.dordazo.weibo.bean.Remind;
import com.dordazo.weibo.bean.RetweetedStatus;
import com.dordazo.weibo.bean.UserInfo;
import com.dordazo.weibo.utils.AsyncBitmapLoader;
import com.dordazo.weibo.utils.NewTextUtil;
import com.dordazo.weibo.utils.TextUtil;
import com.dordazo.weibo.utils.TimeUtil;
import com.dordazo.weibo.view.RoundAngleImageView;
import com.dordazo.weibo.view.TextViewFixTouchConsume;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWbActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Preferences file "myself", which supplies the stored userId for the profile and reminder
	 * requests and the loginName and password that the delete request sends.
	 */
	SharedPreferences share;
	View view;	
	RelativeLayout user_re_jj;
	LinearLayout user_ll_zl,user_ll_fans,user_ll_gz,user_ll_sc,nwi_ll_more;
	RoundAngleImageView user_iv_tx;
	TextView user_tv_name,user_tv_location,user_tv_info,user_tv_fensi,user_tv_guanzhu,user_tv_sc,user_tv_sum;
	TextView atta,fasixin,fenzu;
	Button user_btn_gz;
	ScrollView nd_myscroll;
	LinearLayout user_loadingLayout;
	
	/**
	 * Profile of the signed-in user, written by GetUserHttp on its background thread and read on
	 * the UI thread after the task ends. Its location field is the signal that the load worked,
	 * and its user id is the value every navigation click passes on.
	 */
	UserInfo userInfo;
	/**
	 * Posts in the order the server returned them. GetUserHttp appends to it and DeleteHttp
	 * removes from it at deletePos. Row listeners look entries up by index when tapped, so this
	 * list must stay in step with the rows on screen.
	 */
	List<Content> data1;
	/**
	 * Reminder entries appended by GetRemind. Nothing here clears the list, so every run of the
	 * task adds to the entries already in it.
	 */
	List<Remind> remind;
	/**
	 * Badge showing the count of the type-2 reminder. It is hidden when that count is 0 and also
	 * when the fans tab is tapped.
	 */
	TextView mt_tv_popNum;
	LinearLayout noshuju;//没数据
	TextView yichang;//异常
	ProgressBar hb_fresh_loading;
	ImageView hb_iv_fresh,back;
	/**
	 * One loader shared by the header avatar and every row image.
	 */
	AsyncBitmapLoader imageLoader;
	ImageView hb_iv_write;
	/**
	 * Index in data1 of the row last long-pressed. It is set when the delete dialog opens and read
	 * by DeleteHttp.onPostExecute to drop the matching entry.
	 */
	int deletePos;
       //判断是否从首页跳过来
	int isShouye;
	/**
	 * deleteStatus holds the status code of the last delete reply; only 1 counts as success.
	 */
	int deleteStatus,deleteFansStatus,newFans;
	boolean isDelete;
	PopupWindow popupWindow;
	/**
	 * Container the post rows and their spacer views are added to; it is cleared before each
	 * rebuild.
	 */
	LinearLayout nwi_ll_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is read before setView and findView, because findView branches on isShouye.
		super.onCreate(savedInstanceState);
		
		//获得第一个界面传过来的标识  
		isShouye=this.getIntent().getIntExtra("wb", 0);
		setView(R.layout.mywb,1);
		setHeaderBar("我的微博",null, null);
		// The stored preferences must be loaded before the tasks start, since both tasks read
		// userId from them.
		share=getSharedPreferences("myself",MODE_PRIVATE);
	
		mContext=this;
		// The profile, loader and lists are created before findView and the tasks, because the
		// click handlers and background tasks dereference them.
		userInfo=new UserInfo();
		imageLoader=new AsyncBitmapLoader();
		data1=new ArrayList<Content>();
		remind=new ArrayList<Remind>();
		findView();
		
		// One receiver object serves all six actions; onReceive picks its branch by comparing the
		// action string.
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.change.iamge"));
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.change.textsize"));
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.intent.action.mywb.nickName"));
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.intent.action.mywb.keyWords"));
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.intent.action.mywb.datu"));
		registerReceiver(userReceiver, new IntentFilter("com.dordazo.weibo.intent.action.mywb.zfdt"));
		
		// isConnectNet comes from BaseActivity. Without a network no request is made, the loading
		// panel is replaced by the empty panel, and the notice text is shown instead of profile
		// data.
		if(isConnectNet){
			// GetRemind and GetUserHttp each read userId from preferences on their own, so neither
			// depends on the other's result.
			new GetRemind().execute();//获取提醒信息
			new GetUserHttp().execute(share.getString("nickName", "微博"));
		}else{
			user_loadingLayout.setVisibility(View.GONE);
			noshuju.setVisibility(View.VISIBLE);
			yichang.setText("亲，没有网络你让我咋整");
		}
	
		
	}
	
	/**
	 * Binds every view once and sets the parts that differ on one's own profile. Tapping the name
	 * block, the info tab, the edit button, or any of the four tabs and the more link is routed to
	 * onClick.
	 */
	public void findView(){
		user_iv_tx=(RoundAngleImageView)findViewById(R.id.user_iv_tx);
		hb_iv_fresh=(ImageView)findViewById(R.id.hb_iv_fresh);
		// The header's refresh slot shows the "more" drawable on this screen, and the write button
		// is hidden.
		hb_iv_fresh.setImageDrawable(getResources().getDrawable(R.drawable.more));
		hb_iv_write=(ImageView)findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back=(ImageView)findViewById(R.id.back);
		hb_fresh_loading=(ProgressBar)findViewById(R.id.hb_fresh_loading);
		yichang=(TextView)findViewById(R.id.yichang);
		noshuju=(LinearLayout)findViewById(R.id.noshuju);
		
		mt_tv_popNum=(TextView)findViewById(R.id.mt_tv_popNum);
		user_tv_name=(TextView)findViewById(R.id.user_tv_name);
		user_tv_location=(TextView)findViewById(R.id.user_tv_location);
		user_tv_info=(TextView)findViewById(R.id.user_tv_info);
		user_tv_fensi=(TextView)findViewById(R.id.user_tv_fensi);
		user_tv_guanzhu=(TextView)findViewById(R.id.user_tv_guanzhu);
		user_tv_sc=(TextView)findViewById(R.id.user_tv_sc);
		user_tv_sum=(TextView)findViewById(R.id.user_tv_sum);
		user_btn_gz=(Button)findViewById(R.id.user_btn_gz);
		// On one's own profile the follow button is restyled and relabelled as the edit-profile
		// button; onClick sends it to an edit screen instead of following.
		user_btn_gz.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu1));
		user_btn_gz.setText("编辑个人资料");
		nd_myscroll=(ScrollView)findViewById(R.id.nd_myscroll);
		user_loadingLayout=(LinearLayout)findViewById(R.id.user_loadingLayout);
		nwi_ll_bottom=(LinearLayout)findViewById(R.id.nwi_ll_bottom);
		
		user_ll_zl=(LinearLayout)findViewById(R.id.user_ll_zl);
		user_ll_fans=(LinearLayout)findViewById(R.id.user_ll_fans);
		user_ll_sc=(LinearLayout)findViewById(R.id.user_ll_sc);
		nwi_ll_more=(LinearLayout)findViewById(R.id.nwi_ll_more);
		// The favourites tab is shown only on this own-profile screen.
		user_ll_sc.setVisibility(View.VISIBLE);
		user_ll_gz=(LinearLayout)findViewById(R.id.user_ll_gz);
		user_re_jj=(RelativeLayout)findViewById(R.id.user_re_jj);
		// A value of 0 means the screen was not opened from the home tab, so a back arrow is
		// offered. Otherwise the tabs get the mywb background.
		if(isShouye==0){
		back.setVisibility(View.VISIBLE);
		 }
		else{
		user_ll_sc.setBackgroundDrawable(getResources().getDrawable(R.drawable.mywb));
		user_ll_fans.setBackgroundDrawable(getResources().getDrawable(R.drawable.mywb));
		user_ll_zl.setBackgroundDrawable(getResources().getDrawable(R.drawable.mywb));
		user_ll_gz.setBackgroundDrawable(getResources().getDrawable(R.drawable.mywb));}
		
		
		user_re_jj.setOnClickListener(this);
		user_ll_zl.setOnClickListener(this);
		user_ll_fans.setOnClickListener(this);
		user_ll_gz.setOnClickListener(this);
		nwi_ll_more.setOnClickListener(this);
		user_btn_gz.setOnClickListener(this);
		user_ll_sc.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then the view id picks which activity to open. Every
		// target receives the user id loaded by GetUserHttp, so a tap before that task finishes
		// passes whatever id userInfo holds at that moment.
		super.onClick(v);
		int id=v.getId();
		Intent intent=new Intent();
		switch (id) {
		// The name block and the info tab both open ZiliaoActivity with the same extras.
		case R.id.user_re_jj:
			intent.putExtra("userId", userInfo.getUserId());
			intent.setClass(this, ZiliaoActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		case R.id.user_ll_zl:
			intent.putExtra("userId", userInfo.getUserId());
			intent.setClass(this, ZiliaoActivity.class);
			startActivityForAnima(intent,getParent());
		
			break;
		// Opening the fans list hides the badge here and broadcasts the fan-tip delete action
		// before starting FansActivity.
		case R.id.user_ll_fans:
			Intent intent2=new Intent();
			mt_tv_popNum.setVisibility(View.GONE);
			intent2.setAction("com.dordazo.weibo.delete.fan.tip");
			sendBroadcast(intent2);
			// Both ids are the signed-in user's own, because the list being opened is this user's
			// own list.
			intent.putExtra("userId", userInfo.getUserId());
			//代表我自己的userId
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(mContext, FansActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		case R.id.user_ll_gz: 
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, GuanZhuActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		// The edit button's target depends on isShouye: ZiliaoActivity when it is 0,
		// MyInfoActivity otherwise, both with the same two extras.
		case R.id.user_btn_gz:
			if(isShouye==0){
			intent.putExtra("userId", userInfo.getUserId());
			//得到的是这个人的userId
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, ZiliaoActivity.class);
			startActivityForAnima(intent,getParent());
			}
			else{
			intent.putExtra("userId", userInfo.getUserId());
			//得到的是这个人的userId
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, MyInfoActivity.class);
			startActivityForAnima(intent,getParent());
		
			}
			break;
		// The more link opens the full post list for this user; it is hidden whenever every post
		// already fits in the rows shown.
		case R.id.nwi_ll_more:
			intent.putExtra("userId", userInfo.getUserId());
			intent.putExtra("myUserId", userInfo.getUserId());
			intent.setClass(this, MoreWbActivity.class);
			startActivityForAnima(intent,getParent());
			break;
           case R.id.user_ll_sc:
        	intent.putExtra("userId", userInfo.getUserId());
        	intent.putExtra("myUserId", userInfo.getUserId());	
			intent.setClass(this, ScActivity.class);
			startActivityForAnima(intent,getParent());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the loaded profile into the header views. GetUserHttp.onPostExecute calls this only
	 * after checking that location is non-null, which getLocation relies on.
	 */
	public void setData(){
		String url=userInfo.getProfileImageUrl();
		// A non-null bitmap returned at once is shown directly. Otherwise the placeholder drawable
		// is shown, and the callback sets whatever bitmap it is later handed.
		Bitmap bitmap=imageLoader.loadBitmap(user_iv_tx, url, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
				
			}
		});
		if(bitmap!=null){
			user_iv_tx.setImageBitmap(bitmap);
		}else{
			user_iv_tx.setImageResource(R.drawable.feixin);
		}
		user_tv_name.setText(userInfo.getNickName());
		user_tv_location.setText(getLocation(userInfo.getLocation()));
		user_tv_info.setText(userInfo.getUserInfo());
		// Counters are ints, so an empty string is appended to turn each into text.
		user_tv_fensi.setText(userInfo.getFollowerNum()+"");
		user_tv_guanzhu.setText(userInfo.getFocusNum()+"");
		user_tv_sc.setText(userInfo.getFavNum()+"");
		// The post count is wrapped as "共N条"; DeleteHttp rewrites the same text after lowering the
		// count by one.
		user_tv_sum.setText("共"+userInfo.getMsgNum()+"条");
		
	}
	/**
	 * Maps a two-digit code string to a display name through chained ternaries, checked in order.
	 * For example "44" yields 广东 and "91" yields 国外. Any code not in the chain, and the empty
	 * string, yields "". A null argument throws NullPointerException at the first equals call.
	 */
	public String getLocation(String location){
		location=location.equals("11")?"北京":
				 location.equals("12")?"天津":
				 location.equals("13")?"河北":
				 location.equals("14")?"山西":
				 location.equals("15")?"内蒙古":
				 location.equals("21")?"辽宁":
				 location.equals("22")?"吉林":
				 location.equals("23")?"黑龙江":
				 location.equals("31")?"上海":
				 location.equals("32")?"江苏":
				 location.equals("33")?"浙江":
				 location.equals("34")?"安徽":
				 location.equals("35")?"福建":
				 location.equals("36")?"江西":
				 location.equals("37")?"山东":
				 location.equals("41")?"河南":
				 location.equals("42")?"湖北":
				 location.equals("43")?"湖南":
				 location.equals("44")?"广东":
				 location.equals("45")?"广西":
				 location.equals("46")?"海南":
				 location.equals("50")?"重庆":
				 location.equals("51")?"四川":
				 location.equals("52")?"贵州":
				 location.equals("53")?"云南":
				 location.equals("54")?"西藏":
				 location.equals("61")?"陕西":
				 location.equals("62")?"甘肃":
				 location.equals("63")?"青海":
				 location.equals("64")?"宁夏":
				 location.equals("65")?"新疆":
				 location.equals("71")?"台湾":
				 location.equals("81")?"香港":
				 location.equals("82")?"澳门":
				 location.equals("91")?"国外":
				 location.equals("")?"":"";
				 return location;
	}
	
	

	
	/**
	 * The argument is a contentId, not a row index. Picking item 0 (删除) shows the spinner and
	 * starts DeleteHttp with that id as a string; 取消 or dismissing the dialog does nothing.
	 * Building and showing the dialog returns at once, so the caller sets deletePos before the
	 * user can pick.
	 */
	private void showItem(final int id){
		final int pos=id;
		String[] items={"删除","取消"};
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					hb_fresh_loading.setVisibility(View.VISIBLE);
					new DeleteHttp().execute(pos+"");
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Rebuilds the post rows from data1 using the text size currently in
	 * HomeTabActivity.zitidaxiao. It is called after a successful delete and on the text-size
	 * broadcast. It builds the same rows as GetUserHttp.onPostExecute, but formats text through
	 * TextUtil.formatContent.
	 */
	private void weiboList(){
		// Clearing first keeps a rebuild from stacking new rows under old ones; with an empty
		// data1 the container simply stays empty.
		nwi_ll_bottom.removeAllViewsInLayout();
		if(data1.size()==0){//没微博
			nwi_ll_more.setVisibility(View.GONE);
		}
		else if(data1.size()>=5){//不少于5个
			for (int i = 0; i < 5; i++) {
				// The loop index is copied into a final so listeners can read data1 at tap time;
				// they see the list as it is then, not as it was when the row was built.
				final int pos=i;
				View convertView=LayoutInflater.from(mContext).inflate(R.layout.new_weibo_item, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, Detail2Activity.class);
						intent.putExtra("contentId",data1.get(pos).getContentId());
						startActivityForAnima(intent, getParent());						
					}
				});
				LinearLayout wi_ll_zf=(LinearLayout)convertView.findViewById(R.id.wi_ll_zf);
				RoundAngleImageView touxiang=(RoundAngleImageView)convertView.findViewById(R.id.wi_iv_touxiang);
				touxiang.setClickable(false);
				ImageView shitu=(ImageView)convertView.findViewById(R.id.wi_iv_shitu);
				ImageView tupian=(ImageView)convertView.findViewById(R.id.wi_iv_tupian);
				TextView name=(TextView)convertView.findViewById(R.id.wi_tv_name);
				TextView shijian=(TextView)convertView.findViewById(R.id.wi_tv_time);
				TextView zhengwen=(TextView)convertView.findViewById(R.id.wi_tv_content);
				// The text size comes from a static field, so a rebuild after the text-size
				// broadcast picks up the new size.
				zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
				TextView from=(TextView)convertView.findViewById(R.id.wi_tv_from);
				TextView zfnum=(TextView)convertView.findViewById(R.id.wi_tv_zfnum);
				TextView pinglun=(TextView)convertView.findViewById(R.id.wi_tv_pinglun);
				TextView zhuanfa=(TextView)convertView.findViewById(R.id.wi_tv_zhuanfa);
				View wi_line=convertView.findViewById(R.id.wi_line);
				name.setText(data1.get(i).getUserInfo().getNickName());					
				shijian.setText(TimeUtil.getTimeStr(data1.get(i).getPostTime()));					
				zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
				// Every "&quot" is replaced by an apostrophe before formatting. For example, the
				// body "say &quothi&quot" becomes "say 'hi'".
				zhengwen.setText(TextUtil.formatContent(data1.get(i).getContentBody().replaceAll("&quot", "'"),mContext));
				// The link movement method lets spans in the body react to touches. Turning off
				// focus keeps the text view from taking focus from the row that owns the tap
				// listener.
				zhengwen.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				zhengwen.setFocusable(false);
				from.setText(data1.get(i).getSource());
				zfnum.setText(data1.get(i).getForwardedNum()+"");
				pinglun.setText(data1.get(i).getReplyNum()+"");
				//头像
				String imageURL=data1.get(i).getUserInfo().getProfileImageUrl();
				// The same pattern as the header avatar applies: a cached result is shown at once,
				// otherwise the placeholder shows until the callback supplies a bitmap.
				Bitmap bitmap=imageLoader.loadBitmap(touxiang, imageURL, new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if(bitmap==null){
					touxiang.setImageResource(R.drawable.feixin);
				}else{
					touxiang.setImageBitmap(bitmap);
				}
				//右侧缩略图
				if(data1.get(i).getThumbnailPic()!=null){//有图片
					tupian.setVisibility(View.VISIBLE);
					String tupianURL=data1.get(i).getThumbnailPic();
					Bitmap bitmap1=imageLoader.loadBitmap(tupian, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
					tupian.setImageBitmap(bitmap1);
					tupian.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(mContext, MaxImageActivity.class);
							intent.putExtra("url", data1.get(pos).getOriginalPic());
							startActivityForAnima(intent, getParent());
						}
					});
				}else{
					tupian.setVisibility(View.GONE);
				}
				//然后是转发
				if(data1.get(i).getRetweetedStatus()!=null){//有转发
					wi_line.setVisibility(View.VISIBLE);
					wi_ll_zf.setVisibility(View.VISIBLE);
					//转发右侧缩略图
					if(data1.get(i).getRetweetedStatus().getThumbnailPic()!=null){
						shitu.setVisibility(View.VISIBLE);
						String shituURL=data1.get(i).getRetweetedStatus().getThumbnailPic();
						Bitmap bitmap2=imageLoader.loadBitmap(shitu, shituURL, new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
						shitu.setImageBitmap(bitmap2);
						shitu.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(mContext, MaxImageActivity.class);
								intent.putExtra("url", data1.get(pos).getRetweetedStatus().getOriginalPic());
								startActivityForAnima(intent, getParent());
							}
						});
					}else{
						shitu.setVisibility(View.GONE);
					}
					//转发文字
					zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
					zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
					// Retweet text is built as "@nick: body" with the same &quot replacement, so a
					// retweet of "hi" by user A reads "@A: hi".
					zhuanfa.setText(TextUtil.formatContent("@"+data1.get(i).getRetweetedStatus().
							getUserInfo().getNickName()+":"+" "+data1.get(i).getRetweetedStatus().
							getContentBody().replaceAll("&quot", "'"),mContext));
					zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				}else{
					wi_line.setVisibility(View.GONE);
					wi_ll_zf.setVisibility(View.GONE);
				}
				// Each row is followed by a spacer inflated from the kongbai layout, so the
				// container holds two views per post.
				nwi_ll_bottom.addView(convertView);
				View kongbai=LayoutInflater.from(mContext).inflate(R.layout.kongbai, null);
				nwi_ll_bottom.addView(kongbai);
			}
		}
		else if(data1.size()<5){
			for (int i = 0; i < data1.size(); i++) {
				final int pos=i;
				View convertView=LayoutInflater.from(mContext).inflate(R.layout.new_weibo_item, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext, Detail2Activity.class);
						intent.putExtra("contentId",data1.get(pos).getContentId());
						startActivityForAnima(intent, getParent());						
					}
				});
				// The long-press opens the dialog for this row's contentId and then records the
				// row index for DeleteHttp. Returning false leaves the event unconsumed.
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showItem(data1.get(pos).getContentId());
						deletePos=pos;
						return false;
					}
				});
				LinearLayout wi_ll_zf=(LinearLayout)convertView.findViewById(R.id.wi_ll_zf);
				RoundAngleImageView touxiang=(RoundAngleImageView)convertView.findViewById(R.id.wi_iv_touxiang);
				touxiang.setClickable(false);
				ImageView shitu=(ImageView)convertView.findViewById(R.id.wi_iv_shitu);
				ImageView tupian=(ImageView)convertView.findViewById(R.id.wi_iv_tupian);
				TextView name=(TextView)convertView.findViewById(R.id.wi_tv_name);
				TextView shijian=(TextView)convertView.findViewById(R.id.wi_tv_time);
				TextView zhengwen=(TextView)convertView.findViewById(R.id.wi_tv_content);
				TextView from=(TextView)convertView.findViewById(R.id.wi_tv_from);
				TextView zfnum=(TextView)convertView.findViewById(R.id.wi_tv_zfnum);
				TextView pinglun=(TextView)convertView.findViewById(R.id.wi_tv_pinglun);
				TextView zhuanfa=(TextView)convertView.findViewById(R.id.wi_tv_zhuanfa);
				View wi_line=convertView.findViewById(R.id.wi_line);
				name.setText(data1.get(i).getUserInfo().getNickName());					
				shijian.setText(TimeUtil.getTimeStr(data1.get(i).getPostTime()));					
				zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
				zhengwen.setText(TextUtil.formatContent(data1.get(i).getContentBody().replaceAll("&quot", "'"),mContext));
				zhengwen.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				zhengwen.setFocusable(false);
				from.setText(data1.get(i).getSource());
				zfnum.setText(data1.get(i).getForwardedNum()+"");
				pinglun.setText(data1.get(i).getReplyNum()+"");
				//头像
				String imageURL=data1.get(i).getUserInfo().getProfileImageUrl();
				Bitmap bitmap=imageLoader.loadBitmap(touxiang, imageURL, new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if(bitmap==null){
					touxiang.setImageResource(R.drawable.feixin);
				}else{
					touxiang.setImageBitmap(bitmap);
				}
				//右侧缩略图
				if(data1.get(i).getThumbnailPic()!=null){//有图片
					tupian.setVisibility(View.VISIBLE);
					String tupianURL=data1.get(i).getThumbnailPic();
					Bitmap bitmap1=imageLoader.loadBitmap(tupian, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});
					tupian.setImageBitmap(bitmap1);
				}else{
					tupian.setVisibility(View.GONE);
				}
				//然后是转发
				if(data1.get(i).getRetweetedStatus()!=null){//有转发
					wi_line.setVisibility(View.VISIBLE);
					wi_ll_zf.setVisibility(View.VISIBLE);
					//转发右侧缩略图
					if(data1.get(i).getRetweetedStatus().getThumbnailPic()!=null){
						shitu.setVisibility(View.VISIBLE);
						String shituURL=data1.get(i).getRetweetedStatus().getThumbnailPic();
						Bitmap bitmap2=imageLoader.loadBitmap(shitu, shituURL, new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
						shitu.setImageBitmap(bitmap2);
					}else{
						shitu.setVisibility(View.GONE);
					}
					//转发文字
					zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
					zhuanfa.setText(TextUtil.formatContent("@"+data1.get(i).getRetweetedStatus().
							getUserInfo().getNickName()+":"+" "+data1.get(i).getRetweetedStatus().
							getContentBody().replaceAll("&quot", "'"),mContext));
					zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
				}else{
					wi_line.setVisibility(View.GONE);
					wi_ll_zf.setVisibility(View.GONE);
				}
				nwi_ll_bottom.addView(convertView);
				View kongbai=LayoutInflater.from(mContext).inflate(R.layout.kongbai, null);
				nwi_ll_bottom.addView(kongbai);
			}
			// The early return ends the method once every post is shown.
			nwi_ll_more.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Handles in-app broadcasts. nickName and keyWords actions open a user page or a topic page.
	 * The text-size action rebuilds the rows. The avatar-change action reloads the header avatar
	 * and rebuilds every row with the new avatar URL.
	 */
	private BroadcastReceiver userReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The nickname carried in the broadcast is forwarded to OtherActivity.
			if(intent.getAction().equals("com.dordazo.weibo.intent.action.mywb.nickName")){
				String nickName=intent.getStringExtra("nickName");
				Intent intent3=new Intent(mContext,OtherActivity.class);
				intent3.putExtra("nickName", nickName);
				startActivityForAnima(intent3, getParent());
			}
			else if(intent.getAction().equals("com.dordazo.weibo.intent.action.mywb.keyWords")){
				String keyWords=intent.getStringExtra("keyWords");
				Intent intent4=new Intent(mContext,HomeHtActivity.class);
				intent4.putExtra("keyWords", keyWords);
				startActivityForAnima(intent4, getParent());
			}
			else if(intent.getAction().equals("com.dordazo.weibo.change.textsize")){
				weiboList();
			}
			else if(intent.getAction().equals("com.dordazo.weibo.change.iamge")){
				// The new avatar URL arrives as the "imageUrl" extra and is loaded straight into
				// the header. The value returned by loadBitmap is set directly, with no
				// placeholder fallback here.
				final String imageUrl=intent.getStringExtra("imageUrl");
				Bitmap bitmap=imageLoader.loadBitmap(user_iv_tx, imageUrl, new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
						
					}
				});
				user_iv_tx.setImageBitmap(bitmap);
				// The rows are rebuilt from all of data1, with no five-row cap. They have
				// image-tap listeners but no row tap or long-press, and they are formatted with
				// the receiver's context.
				nwi_ll_bottom.removeAllViewsInLayout();
				
				for (int i = 0; i < data1.size(); i++) {
					final int pos=i;
					View convertView=LayoutInflater.from(context).inflate(R.layout.new_weibo_item, null);
					LinearLayout wi_ll_zf=(LinearLayout)convertView.findViewById(R.id.wi_ll_zf);
					RoundAngleImageView touxiang=(RoundAngleImageView)convertView.findViewById(R.id.wi_iv_touxiang);
					touxiang.setClickable(false);
					ImageView shitu=(ImageView)convertView.findViewById(R.id.wi_iv_shitu);
					ImageView tupian=(ImageView)convertView.findViewById(R.id.wi_iv_tupian);
					TextView name=(TextView)convertView.findViewById(R.id.wi_tv_name);
					TextView shijian=(TextView)convertView.findViewById(R.id.wi_tv_time);
					TextView zhengwen=(TextView)convertView.findViewById(R.id.wi_tv_content);
					TextView from=(TextView)convertView.findViewById(R.id.wi_tv_from);
					TextView zfnum=(TextView)convertView.findViewById(R.id.wi_tv_zfnum);
					TextView pinglun=(TextView)convertView.findViewById(R.id.wi_tv_pinglun);
					TextView zhuanfa=(TextView)convertView.findViewById(R.id.wi_tv_zhuanfa);
					View wi_line=convertView.findViewById(R.id.wi_line);
					name.setText(data1.get(i).getUserInfo().getNickName());					
					shijian.setText(TimeUtil.getTimeStr(data1.get(i).getPostTime()));					
					zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
					zhengwen.setText(TextUtil.formatContent(data1.get(i).getContentBody().replaceAll("&quot", "'"),context));
					zhengwen.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					zhengwen.setFocusable(false);
					from.setText(data1.get(i).getSource());
					zfnum.setText(data1.get(i).getForwardedNum()+"");
					pinglun.setText(data1.get(i).getReplyNum()+"");
					//头像，使用新的头像地址
					data1.get(i).getUserInfo().getProfileImageUrl();
					
					
					// Each row's avatar is loaded from the broadcast's imageUrl rather than from
					// the post's stored profile URL.
					Bitmap bitmap1=imageLoader.loadBitmap(touxiang, imageUrl, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							
						}
					});
					if(bitmap1==null){
					touxiang.setImageResource(R.drawable.feixin);
					
				}else{
					touxiang.setImageBitmap(bitmap1);
					
				}
				
					//右侧缩略图
					
					if(data1.get(i).getThumbnailPic()!=null){//有图片
						tupian.setVisibility(View.VISIBLE);
						String tupianURL=data1.get(i).getThumbnailPic();
						Bitmap bitmap2=imageLoader.loadBitmap(tupian, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								
							}
						});
						tupian.setImageBitmap(bitmap2);
						tupian.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(mContext, MaxImageActivity.class);
								intent.putExtra("url", data1.get(pos).getOriginalPic());
								startActivityForAnima(intent, getParent());
								
							}
						});
					}else{
						tupian.setVisibility(View.GONE);
					}
					//然后是转发
					if(data1.get(i).getRetweetedStatus()!=null){//有转发
						wi_line.setVisibility(View.VISIBLE);
						wi_ll_zf.setVisibility(View.VISIBLE);
						
						//转发右侧缩略图
						if(data1.get(i).getRetweetedStatus().getThumbnailPic()!=null){
							shitu.setVisibility(View.VISIBLE);
							String shituURL=data1.get(i).getRetweetedStatus().getThumbnailPic();
							Bitmap bitmap3=imageLoader.loadBitmap(shitu, shituURL, new AsyncBitmapLoader.ImageCallBack() {
								
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							});
							shitu.setImageBitmap(bitmap3);
							shitu.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext, MaxImageActivity.class);
									intent.putExtra("url", data1.get(pos).getRetweetedStatus().getOriginalPic());
									startActivityForAnima(intent, getParent());
									
								}
							});
						}else{
							shitu.setVisibility(View.GONE);
						}
						//转发文字
						
						zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
						zhuanfa.setText(TextUtil.formatContent("@"+data1.get(i).getRetweetedStatus().
								getUserInfo().getNickName()+":"+" "+data1.get(i).getRetweetedStatus().
								getContentBody().replaceAll("&quot", "'"),context));
						zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					}else{
						wi_line.setVisibility(View.GONE);
						wi_ll_zf.setVisibility(View.GONE);
					}
					nwi_ll_bottom.addView(convertView);
					View kongbai=LayoutInflater.from(context).inflate(R.layout.kongbai, null);
					nwi_ll_bottom.addView(kongbai);
                    
					
				}	
					
			}
		}
	};

	/**
	 * Sends a delete request for the contentId in params[0] and records the reply's status code in
	 * deleteStatus. It must start only after deletePos names the matching row.
	 */
	class DeleteHttp extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			// Reset first, so any exception below leaves the code at 0 and onPostExecute reports
			// failure.
			deleteStatus=0;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("https://t.people.com.cn/statuses/destroy.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// Login name and password come from preferences and are sent as form fields
				// encoded in GBK, alongside the contentId.
				params1.add(new BasicNameValuePair("userName", share.getString("loginName","sample_account")));
				params1.add(new BasicNameValuePair("password", share.getString("password", "sample_account")));
				params1.add(new BasicNameValuePair("contentId", params[0]));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// The whole reply body is read line by line into one string before JSON parsing;
				// line breaks are dropped, which the JSON parse does not need.
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				// The status code sits at result.status.code. A missing key or a non-JSON body
				// throws and is swallowed by the catch below.
				JSONObject contents = (JSONObject) result.getJSONObject("result").get("status");
				deleteStatus=contents.getInt("code");
				
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Only code 1 counts as success. In that case the entry at deletePos is removed, the
			// rows are rebuilt, and the post count drops by one; every other code hides the
			// spinner and shows the failure toast.
			if(deleteStatus==1){
				hb_fresh_loading.setVisibility(View.GONE);
				data1.remove(deletePos);
				weiboList();
				userInfo.setMsgNum(userInfo.getMsgNum()-1);
				user_tv_sum.setText("共"+userInfo.getMsgNum()+"条");
				Toast.makeText(mContext, "微博删除成功", 2000).show();
			}else{
				hb_fresh_loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "微博删除失败", 2000).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * Fetches unread reminders for the stored userId and shows the count of the type-2 reminder in
	 * the badge. If the request or parse fails, the badge is hidden unless earlier entries remain
	 * in remind.
	 */
	class GetRemind extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("http://t.people.com.cn/remind/unread.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// A missing userId preference is sent as "0".
				params1.add(new BasicNameValuePair("userId",share.getInt("userId", 0)+""));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,
						"GBK");
				httpRequest.setEntity(ientity);

				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				// Each element of result.data gives one reminder with an int type and count; a
				// missing field throws and ends parsing at that element.
				JSONArray contents = (JSONArray) data.get("data");
				Remind[] remind1 = new Remind[contents.length()];
				for (int i = 0; i < contents.length(); i++) {
					remind1[i] = new Remind();
					JSONObject item = contents.getJSONObject(i);
					remind1[i].setRemindType(item.getInt("remindType"));
					remind1[i].setRemindCount(item.getInt("remindCount"));

					// Entries go into the shared list on the background thread; onPostExecute
					// reads them on the UI thread after the task ends.
					remind.add(remind1[i]);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The loop keeps the count of the last type-2 entry. For entries (type 1, count 3) and
			// (type 2, count 5) the badge shows "5". With no type-2 entry, or a count of 0, the
			// badge is hidden.
			int count = 0;
			if (remind.size() != 0) {
				for (int i = 0; i < remind.size(); i++) {
					if (remind.get(i).getRemindType() == 2) {
						count =  remind.get(i).getRemindCount();
					} 
				}
			}
			if (count != 0) {
				mt_tv_popNum.setVisibility(View.VISIBLE);
				mt_tv_popNum.setText(count+"");
			} else {
				mt_tv_popNum.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * Runs two requests in sequence, profile first and posts second, because the posts request
	 * needs the user id from the profile reply. onPostExecute either shows the error panel or
	 * fills the header and builds the rows.
	 */
	class GetUserHttp extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			
        
			// Any failure in this block, whether network, JSON or a missing field, is swallowed.
			// userInfo is left as far as it got, and location stays unset only if the failure came
			// before it was read.
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost("http://t.people.com.cn/users/show.action");
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// userId and myUserId are both the stored id, since the profile viewed is the
				// viewer's own.
				params1.add(new BasicNameValuePair("userId",share.getInt("userId", 0)+""));
				params1.add(new BasicNameValuePair("myUserId",share.getInt("userId", 0)+""));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,"GBK");
				httpRequest.setEntity(ientity);
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject result = new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				JSONObject contents = (JSONObject) data.get("data");
				userInfo.setUserId(contents.getInt("userId"));
				userInfo.setGender(contents.getInt("gender"));
				userInfo.setFollowerNum(contents.getInt("followerNum"));
				userInfo.setFocusNum(contents.getInt("focusNum"));
				userInfo.setMsgNum(contents.getInt("msgNum"));
				userInfo.setFavNum(contents.getInt("favNum"));
				userInfo.setIsValidate(contents.getInt("isValidate"));
				userInfo.setIsMyFocus(contents.getInt("isMyFocus"));
				userInfo.setIsFocusMe(contents.getInt("isFocusMe"));
				userInfo.setOnlineStatus(contents.getInt("onlineStatus"));
				userInfo.setAllowAllActMsg(contents.getInt("allowAllActMsg"));
				userInfo.setAllowAllComment(contents.getInt("allowAllComment"));
				userInfo.setNickName(contents.getString("nickName"));
				userInfo.setLocation(contents.getString("location"));
				userInfo.setUserInfo(contents.getString("userInfo"));
				// The avatar URL is rewritten to a larger size. A URL ending in "middle" plus four
				// characters, such as "a/p_middle.jpg", becomes "a/p_big.gif". Otherwise a URL of
				// five or more characters has its last five replaced, so "a/p_s.jpg" becomes
				// "a/p_b.jpg". Shorter URLs are kept unchanged.
				String peopleUrl=contents.getString("profileImageUrl");
				String url=peopleUrl;
				if(peopleUrl.length()>=10&&peopleUrl.substring(peopleUrl.length()-10, peopleUrl.length()-4).equals("middle")){
					url=peopleUrl.substring(0, peopleUrl.length()-10)+"big.gif";
				}else if(peopleUrl.length()>=5){
					url=peopleUrl.substring(0, peopleUrl.length()-5)+"b.jpg";
				}
				userInfo.setProfileImageUrl(url);
				userInfo.setPersonUrl(contents.getString("personUrl"));
				userInfo.setCreatedAt(contents.getString("createdAt"));
				userInfo.setAvatarLargeUrl(contents.getString("avatarLargeUrl"));
			} catch (Exception e) {
			}
			
			// contents1 stays null unless the posts reply parses up to result.data, and that null
			// is what the check below tests.
			JSONArray contents1 = null;
			try {
				String url1="http://t.people.com.cn/statuses/usertimeline.action";
				HttpClient httpclient1 = new DefaultHttpClient();
				HttpPost httpRequest1 = new HttpPost(url1);
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				// The id is the one just loaded from the profile reply, so this request must come
				// after that block.
				params1.add(new BasicNameValuePair("userId", userInfo.getUserId()+""));
				// The server is asked for five posts, which matches the five-row cap used when
				// showing them.
				params1.add(new BasicNameValuePair("count","5"));
				UrlEncodedFormEntity ientity = new UrlEncodedFormEntity(params1,"GBK");
				httpRequest1.setEntity(ientity);
				HttpResponse response = httpclient1.execute(httpRequest1);
				HttpEntity entity = response.getEntity();
				BufferedReader reader  = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line=reader.readLine())!=null){
					sb.append(line);
				}
				reader.close();
				JSONObject result =new JSONObject(sb.toString());
				JSONObject data = result.getJSONObject("result");
				contents1=(JSONArray)data.get("data");
				
				
			} catch (Exception e) {
			}
			
			//微博列表请求失败时不解析
			if(contents1==null){
				// Returning early leaves data1 unchanged, so onPostExecute still shows the
				// profile, just with no rows.
				return null;
			}
			
			// Each post is parsed in its own try. A missing or mistyped key skips that one post
			// without stopping the loop, and the skipped slot is never added to data1.
			Content[] content1=new Content[contents1.length()];
			for(int i=0;i<contents1.length();i++){
				try {
					UserInfo userInfo1;
					userInfo1 = new UserInfo();

					UserInfo commentUser;
					commentUser = new UserInfo();
					RetweetedStatus retw;
					retw = new RetweetedStatus();
					JSONObject item = contents1.getJSONObject(i);
					content1[i] = new Content();

					content1[i].setContentId(item.getInt("contentId"));
					content1[i].setForwardedNum(item.getInt("forwardedNum"));
					content1[i].setReplyNum(item.getInt("replyNum"));
					content1[i].setFavoriteTime(item.getInt("favoriteTime"));
					content1[i].setContentBody(item.getString("contentBody"));
					content1[i].setPostTime(item.getLong("postTime"));
					content1[i].setSource(item.getString("source"));
					content1[i].setSourceLink(item.getString("sourceLink"));
					content1[i].setThumbnailPic(item.getString("thumbnailPic"));
					content1[i].setMiddlePic(item.getString("middlePic"));
					content1[i].setOriginalPic(item.getString("originalPic"));
					content1[i].setVideoFlashUrl(item.getString("videoFlashUrl"));
					content1[i].setVideoPic(item.getString("videoPic"));

					JSONObject userJb = item.getJSONObject("user");
					userInfo1.setUserId(userJb.getInt("userId"));
					userInfo1.setGender(userJb.getInt("gender"));
					userInfo1.setFollowerNum(userJb.getInt("followerNum"));
					userInfo1.setFocusNum(userJb.getInt("focusNum"));
					userInfo1.setMsgNum(userJb.getInt("msgNum"));
					userInfo1.setFavNum(userJb.getInt("favNum"));
					userInfo1.setIsValidate(userJb.getInt("isValidate"));
					userInfo1.setIsMyFocus(userJb.getInt("isMyFocus"));
					userInfo1.setIsFocusMe(userJb.getInt("isFocusMe"));
					userInfo1.setOnlineStatus(userJb.getInt("onlineStatus"));
					userInfo1.setAllowAllActMsg(userJb.getInt("allowAllActMsg"));
					userInfo1.setAllowAllComment(userJb
							.getInt("allowAllComment"));
					userInfo1.setNickName(userJb.getString("nickName"));
					userInfo1.setLocation(userJb.getString("location"));
					userInfo1.setUserInfo(userJb.getString("userInfo"));
					// The post author's avatar URL goes through the same middle/big and b.jpg
					// rewrite as the profile avatar.
					String peopleUrl=userJb.getString("profileImageUrl");
					String url=peopleUrl;
					if(peopleUrl.length()>=10&&peopleUrl.substring(peopleUrl.length()-10, peopleUrl.length()-4).equals("middle")){
						url=peopleUrl.substring(0, peopleUrl.length()-10)+"big.gif";
					}else if(peopleUrl.length()>=5){
						url=peopleUrl.substring(0, peopleUrl.length()-5)+"b.jpg";
					}
					userInfo1.setProfileImageUrl(url);
					userInfo1.setPersonUrl(userJb.getString("personUrl"));
					userInfo1.setCreatedAt(userJb.getString("createdAt"));
					userInfo1.setAvatarLargeUrl(userJb.getString("avatarLargeUrl"));
					content1[i].setUserInfo(userInfo1);
					// A retweet is parsed only when the key is present, so getRetweetedStatus
					// stays unset for plain posts. The retweeted author's avatar URL is stored as
					// given, with no size rewrite.
					if (item.has("retweetedStatus")) {
						JSONObject retwJb = item.getJSONObject("retweetedStatus");
						JSONObject commUserJb = retwJb.getJSONObject("user");
						commentUser.setUserId(commUserJb.getInt("userId"));
						commentUser.setGender(commUserJb.getInt("gender"));
						commentUser.setFollowerNum(commUserJb
								.getInt("followerNum"));
						commentUser.setFocusNum(commUserJb.getInt("focusNum"));
						commentUser.setMsgNum(commUserJb.getInt("msgNum"));
						commentUser.setFavNum(commUserJb.getInt("favNum"));
						commentUser.setIsValidate(commUserJb
								.getInt("isValidate"));
						commentUser.setIsMyFocus(commUserJb.getInt("isMyFocus"));
						commentUser.setIsFocusMe(commUserJb.getInt("isFocusMe"));
						commentUser.setOnlineStatus(commUserJb
								.getInt("onlineStatus"));
						commentUser.setAllowAllActMsg(commUserJb
								.getInt("allowAllActMsg"));
						commentUser.setAllowAllComment(commUserJb
								.getInt("allowAllComment"));
						commentUser
								.setNickName(commUserJb.getString("nickName"));
						commentUser.setLocation(commUserJb.getString("location"));
						commentUser
								.setUserInfo(commUserJb.getString("userInfo"));
						commentUser.setProfileImageUrl(commUserJb
								.getString("profileImageUrl"));
						commentUser
								.setPersonUrl(commUserJb.getString("personUrl"));
						commentUser
								.setCreatedAt(commUserJb.getString("createdAt"));
						commentUser.setAvatarLargeUrl(commUserJb
								.getString("avatarLargeUrl"));
						retw.setUserInfo(commentUser);
						retw.setContentId(retwJb.getInt("contentId"));
						retw.setForwardedNum(retwJb.getInt("forwardedNum"));
						retw.setReplyNum(retwJb.getInt("replyNum"));
						retw.setFavoriteTime(retwJb.getInt("favoriteTime"));
						retw.setContentBody(retwJb.getString("contentBody"));
						retw.setPostTime(retwJb.getLong("postTime"));
						retw.setSource(retwJb.getString("source"));
						retw.setThumbnailPic(retwJb.getString("thumbnailPic"));
						retw.setMiddlePic(retwJb.getString("middlePic"));
						retw.setOriginalPic(retwJb.getString("originalPic"));
						content1[i].setRetweetedStatus(retw);
					}
					// A post is appended only after every field, retweet included, parsed, so
					// data1 never holds a half-filled entry from this loop.
					data1.add(content1[i]);
					

				} catch (JSONException e) {
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the UI thread after both requests. The rows it builds match weiboList, except
		 * that text goes through NewTextUtil with the two action strings this screen's receiver
		 * listens for.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null location is taken to mean the profile request did not fill userInfo. The
			// loading panel is swapped for the error panel and no rows are built.
			if(userInfo.getLocation()==null){//用户信息没取到
				user_loadingLayout.setVisibility(View.GONE);
				noshuju.setVisibility(View.VISIBLE);
				yichang.setText("出错了");
				return;
			}
			// The header is filled before the rows, and only on this success path.
			setData();
			
			if(data1.size()==0){//没微博
				nwi_ll_more.setVisibility(View.GONE);
			}
			
			else if(data1.size()>=5){//不少于5个
				// The first five posts get tap-to-detail and image-tap listeners, with no
				// long-press delete.
				for (int i = 0; i < 5; i++) {
					final int pos=i;
					View convertView=LayoutInflater.from(mContext).inflate(R.layout.new_weibo_item, null);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(mContext, Detail2Activity.class);
							intent.putExtra("contentId",data1.get(pos).getContentId());
							startActivityForAnima(intent, getParent());						
						}
					});
					LinearLayout wi_ll_zf=(LinearLayout)convertView.findViewById(R.id.wi_ll_zf);
					RoundAngleImageView touxiang=(RoundAngleImageView)convertView.findViewById(R.id.wi_iv_touxiang);
					touxiang.setClickable(false);
					ImageView shitu=(ImageView)convertView.findViewById(R.id.wi_iv_shitu);
					ImageView tupian=(ImageView)convertView.findViewById(R.id.wi_iv_tupian);
					TextView name=(TextView)convertView.findViewById(R.id.wi_tv_name);
					TextView shijian=(TextView)convertView.findViewById(R.id.wi_tv_time);
					TextView zhengwen=(TextView)convertView.findViewById(R.id.wi_tv_content);
					
					zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
					TextView from=(TextView)convertView.findViewById(R.id.wi_tv_from);
					TextView zfnum=(TextView)convertView.findViewById(R.id.wi_tv_zfnum);
					TextView pinglun=(TextView)convertView.findViewById(R.id.wi_tv_pinglun);
					TextView zhuanfa=(TextView)convertView.findViewById(R.id.wi_tv_zhuanfa);
					View wi_line=convertView.findViewById(R.id.wi_line);
					name.setText(data1.get(i).getUserInfo().getNickName());					
					shijian.setText(TimeUtil.getTimeStr(data1.get(i).getPostTime()));					
					zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
					// The two action strings passed here are the nickName and keyWords actions
					// that userReceiver turns into OtherActivity and HomeHtActivity launches.
					zhengwen.setText(NewTextUtil.formatContent(data1.get(i).getContentBody().replaceAll("&quot", "'"),mContext,"com.dordazo.weibo.intent.action.mywb.nickName","com.dordazo.weibo.intent.action.mywb.keyWords"));
					zhengwen.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					zhengwen.setFocusable(false);
					from.setText(data1.get(i).getSource());
					zfnum.setText(data1.get(i).getForwardedNum()+"");
					pinglun.setText(data1.get(i).getReplyNum()+"");
					//头像
					String imageURL=data1.get(i).getUserInfo().getProfileImageUrl();
					
					
					Bitmap bitmap1=imageLoader.loadBitmap(touxiang, imageURL, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							
						}
					});
					if(bitmap1==null){
					touxiang.setImageResource(R.drawable.feixin);
					
				}else{
					touxiang.setImageBitmap(bitmap1);
					
				}
				
					//右侧缩略图
					
					if(data1.get(i).getThumbnailPic()!=null){//有图片
						tupian.setVisibility(View.VISIBLE);
						String tupianURL=data1.get(i).getThumbnailPic();
						Bitmap bitmap2=imageLoader.loadBitmap(tupian, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								
							}
						});
						tupian.setImageBitmap(bitmap2);
						
						tupian.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(mContext, MaxImageActivity.class);
								intent.putExtra("url", data1.get(pos).getOriginalPic());
								startActivityForAnima(intent, getParent());
								
							}
						});
					}else{
						tupian.setVisibility(View.GONE);
					}
					//然后是转发
					if(data1.get(i).getRetweetedStatus()!=null){//有转发
						wi_line.setVisibility(View.VISIBLE);
						wi_ll_zf.setVisibility(View.VISIBLE);
						
						//转发右侧缩略图
						if(data1.get(i).getRetweetedStatus().getThumbnailPic()!=null){
							shitu.setVisibility(View.VISIBLE);
							String shituURL=data1.get(i).getRetweetedStatus().getThumbnailPic();
							Bitmap bitmap3=imageLoader.loadBitmap(shitu, shituURL, new AsyncBitmapLoader.ImageCallBack() {
								
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							});
							shitu.setImageBitmap(bitmap3);
							shitu.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(mContext, MaxImageActivity.class);
									intent.putExtra("url", data1.get(pos).getRetweetedStatus().getOriginalPic());
									startActivityForAnima(intent, getParent());
									
								}
							});
						}else{
							shitu.setVisibility(View.GONE);
						}
						//转发文字
						
						zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
						zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
						zhuanfa.setText(NewTextUtil.formatContent("@"+data1.get(i).getRetweetedStatus().
								getUserInfo().getNickName()+":"+" "+data1.get(i).getRetweetedStatus().
								getContentBody().replaceAll("&quot", "'"),mContext,"com.dordazo.weibo.intent.action.mywb.nickName","com.dordazo.weibo.intent.action.mywb.keyWords"));
						zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					}else{
						wi_line.setVisibility(View.GONE);
						wi_ll_zf.setVisibility(View.GONE);
					}
					nwi_ll_bottom.addView(convertView);
					View kongbai=LayoutInflater.from(mContext).inflate(R.layout.kongbai, null);
					nwi_ll_bottom.addView(kongbai);
                    
					
				}	
			}
				
			
			else if(data1.size()<5){
				// With fewer than five posts all are shown, each with a long-press that opens the
				// delete dialog, and the more link is hidden.
				for (int i = 0; i < data1.size(); i++) {
					final int pos=i;
					View convertView=LayoutInflater.from(mContext).inflate(R.layout.new_weibo_item, null);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(mContext, Detail2Activity.class);
							intent.putExtra("contentId",data1.get(pos).getContentId());
							startActivityForAnima(intent, getParent());						
						}
					});
					convertView.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// The dialog opens for this post's contentId and the index is stored
							// for DeleteHttp to remove after a successful reply.
							showItem(data1.get(pos).getContentId());
							deletePos=pos;
							return false;
						}
					});
					LinearLayout wi_ll_zf=(LinearLayout)convertView.findViewById(R.id.wi_ll_zf);
					RoundAngleImageView touxiang=(RoundAngleImageView)convertView.findViewById(R.id.wi_iv_touxiang);
					touxiang.setClickable(false);
					ImageView shitu=(ImageView)convertView.findViewById(R.id.wi_iv_shitu);
					ImageView tupian=(ImageView)convertView.findViewById(R.id.wi_iv_tupian);
					TextView name=(TextView)convertView.findViewById(R.id.wi_tv_name);
					TextView shijian=(TextView)convertView.findViewById(R.id.wi_tv_time);
					TextView zhengwen=(TextView)convertView.findViewById(R.id.wi_tv_content);
					TextView from=(TextView)convertView.findViewById(R.id.wi_tv_from);
					TextView zfnum=(TextView)convertView.findViewById(R.id.wi_tv_zfnum);
					TextView pinglun=(TextView)convertView.findViewById(R.id.wi_tv_pinglun);
					TextView zhuanfa=(TextView)convertView.findViewById(R.id.wi_tv_zhuanfa);
					View wi_line=convertView.findViewById(R.id.wi_line);
					name.setText(data1.get(i).getUserInfo().getNickName());					
					shijian.setText(TimeUtil.getTimeStr(data1.get(i).getPostTime()));					
					zhengwen.setTextSize(HomeTabActivity.zitidaxiao);
					zhengwen.setText(NewTextUtil.formatContent(data1.get(i).getContentBody().replaceAll("&quot", "'"),mContext,"com.dordazo.weibo.intent.action.mywb.nickName","com.dordazo.weibo.intent.action.mywb.keyWords"));
					zhengwen.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					zhengwen.setFocusable(false);
					from.setText(data1.get(i).getSource());
					zfnum.setText(data1.get(i).getForwardedNum()+"");
					pinglun.setText(data1.get(i).getReplyNum()+"");
					//头像
					String imageURL=data1.get(i).getUserInfo().getProfileImageUrl();
					
					
					Bitmap bitmap1=imageLoader.loadBitmap(touxiang, imageURL, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							
						}
					});
					if(bitmap1==null){
					touxiang.setImageResource(R.drawable.feixin);
					
				}else{
					touxiang.setImageBitmap(bitmap1);
					
				}
				
					//右侧缩略图
					
					if(data1.get(i).getThumbnailPic()!=null){//有图片
						tupian.setVisibility(View.VISIBLE);
						String tupianURL=data1.get(i).getThumbnailPic();
						Bitmap bitmap2=imageLoader.loadBitmap(tupian, tupianURL, new AsyncBitmapLoader.ImageCallBack() {
							
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								
							}
						});
						tupian.setImageBitmap(bitmap2);
					}else{
						tupian.setVisibility(View.GONE);
					}
					//然后是转发
					if(data1.get(i).getRetweetedStatus()!=null){//有转发
						wi_line.setVisibility(View.VISIBLE);
						wi_ll_zf.setVisibility(View.VISIBLE);
						//转发右侧缩略图
						if(data1.get(i).getRetweetedStatus().getThumbnailPic()!=null){
							shitu.setVisibility(View.VISIBLE);
							String shituURL=data1.get(i).getRetweetedStatus().getThumbnailPic();
							Bitmap bitmap3=imageLoader.loadBitmap(shitu, shituURL, new AsyncBitmapLoader.ImageCallBack() {
								
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							});
							shitu.setImageBitmap(bitmap3);
						}else{
							shitu.setVisibility(View.GONE);
						}
						//转发文字
						zhuanfa.setTextSize(HomeTabActivity.zitidaxiao);
						zhuanfa.setText(NewTextUtil.formatContent("@"+data1.get(i).getRetweetedStatus().
								getUserInfo().getNickName()+":"+" "+data1.get(i).getRetweetedStatus().
								getContentBody().replaceAll("&quot", "'"),mContext,"com.dordazo.weibo.intent.action.mywb.nickName","com.dordazo.weibo.intent.action.mywb.keyWords"));
						zhuanfa.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					}else{
						wi_line.setVisibility(View.GONE);
						wi_ll_zf.setVisibility(View.GONE);
					}
					nwi_ll_bottom.addView(convertView);
					View kongbai=LayoutInflater.from(mContext).inflate(R.layout.kongbai, null);
					nwi_ll_bottom.addView(kongbai);
				}	
				nwi_ll_more.setVisibility(View.GONE);
				
			}
			
			
			// The content is revealed and the loading panel removed only at the end of the success
			// path; the error path above leaves the scroll view as it was.
			nd_myscroll.setVisibility(View.VISIBLE);
			user_loadingLayout.setVisibility(View.GONE);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
}
