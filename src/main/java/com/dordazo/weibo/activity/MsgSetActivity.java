/*
 * Shows six on/off settings stored in the "tuisong" SharedPreferences file, where the first row
 * acts as a master switch over the other five. findView loads each stored flag, shows or hides
 * each row's check icon to match, and registers this activity as the click listener for the rows
 * and the header's right button. onClick flips flags in memory, mirrors them in icon visibility
 * and stages them on one shared Editor. Nothing reaches storage until the save button commits that
 * Editor.
 */
package com.dordazo.weibo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordazo.weibo.BaseActivity;
import com.dordazo.weibo.R;

/**
 * Push notification settings; the toggles are stored in the "tuisong" preferences.
 */
public class MsgSetActivity extends BaseActivity implements View.OnClickListener{
	ImageView back;
	ImageView hb_iv_write;
	/**
	 * Each flag mirrors the preference key of the same name; a visible check icon means the flag
	 * is true.
	 */
	boolean isOpen,isTdwd,isPl,isSx,isXfs,isTsy;
	SharedPreferences share;
	/**
	 * A single Editor created in findView collects every put, so one commit on save persists all
	 * staged changes together; leaving without saving writes nothing.
	 */
	SharedPreferences.Editor edit;
	RelativeLayout jsts,tdwd,pl,sx,xfs,tsy;
	ImageView set_iv_jsts,set_iv_tdwd,set_iv_pl,set_iv_sx,set_iv_xfs,set_iv_tsy;
	Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.msg_set,1);
		setHeaderBar("设置","button","保存");
		findView();
	}

	public void findView() {
		share = getSharedPreferences("tuisong", MODE_PRIVATE);
		// Missing keys default to true, so on first launch every icon is visible.
		isOpen = share.getBoolean("isOpen", true);
		isTdwd = share.getBoolean("isTdwd", true);
		isPl = share.getBoolean("isPl", true);
		isSx = share.getBoolean("isSx", true);
		isXfs = share.getBoolean("isXfs", true);
		isTsy = share.getBoolean("isTsy", true);
		edit=share.edit();
		hb_iv_write = (ImageView) findViewById(R.id.hb_iv_write);
		hb_iv_write.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		jsts = (RelativeLayout) findViewById(R.id.jsts);
		tdwd = (RelativeLayout) findViewById(R.id.tdwd);
		pl = (RelativeLayout) findViewById(R.id.pl);
		sx = (RelativeLayout) findViewById(R.id.sx);
		xfs = (RelativeLayout) findViewById(R.id.xfs);
		tsy = (RelativeLayout) findViewById(R.id.tsy);
		set_iv_jsts = (ImageView) findViewById(R.id.set_iv_jsts);
		set_iv_tdwd = (ImageView) findViewById(R.id.set_iv_tdwd);
		set_iv_pl = (ImageView) findViewById(R.id.set_iv_pl);
		set_iv_sx = (ImageView) findViewById(R.id.set_iv_sx);
		set_iv_xfs = (ImageView) findViewById(R.id.set_iv_xfs);
		set_iv_tsy = (ImageView) findViewById(R.id.set_iv_tsy);
		save=(Button) findViewById(R.id.hb_btn_right);
		// With the master switch off, all six icons are hidden whatever the five sub-flags hold;
		// otherwise only the master icon is guaranteed visible and each sub-icon follows its own
		// flag.
		if (!isOpen) {
			set_iv_jsts.setVisibility(View.GONE);
			set_iv_tdwd.setVisibility(View.GONE);
			set_iv_pl.setVisibility(View.GONE);
			set_iv_sx.setVisibility(View.GONE);
			set_iv_xfs.setVisibility(View.GONE);
			set_iv_tsy.setVisibility(View.GONE);
		}else{
			if (!isTdwd) {
				set_iv_tdwd.setVisibility(View.GONE);
			}
			if (!isPl) {
				set_iv_pl.setVisibility(View.GONE);
			}
			if (!isSx) {
				set_iv_sx.setVisibility(View.GONE);
			}
			if (!isXfs) {
				set_iv_xfs.setVisibility(View.GONE);
			}
			if (!isTsy) {
				set_iv_tsy.setVisibility(View.GONE);
			}
		}
		// The rows are not made unclickable here even when isOpen is false; the isOpen guards in
		// onClick are what block sub-row toggles in that state.
		jsts.setOnClickListener(this);
		tdwd.setOnClickListener(this);
		pl.setOnClickListener(this);
		sx.setOnClickListener(this);
		xfs.setOnClickListener(this);
		tsy.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.hb_btn_right:
			// commit writes every staged put synchronously before the screen exits.
			edit.commit();
			exit();
			break;
		case R.id.jsts:
			// Turning the master off forces all five sub-flags false and disables their rows.
			// Turning it back on sets all of them true, so earlier individual choices are not
			// restored: for example, if only isPl was false, an off-then-on sequence leaves isPl
			// true.
			if (isOpen) {
				set_iv_jsts.setVisibility(View.GONE);
				set_iv_tdwd.setVisibility(View.GONE);
				set_iv_pl.setVisibility(View.GONE);
				set_iv_sx.setVisibility(View.GONE);
				set_iv_xfs.setVisibility(View.GONE);
				set_iv_tsy.setVisibility(View.GONE);
				tdwd.setClickable(false);
				pl.setClickable(false);
				sx.setClickable(false);
				xfs.setClickable(false);
				tsy.setClickable(false);
				isOpen=false;
				isTdwd=false;
				isPl=false;
				isSx=false;
				isXfs=false;
				isTsy=false;
				edit.putBoolean("isOpen", false);
				edit.putBoolean("isTdwd", false);
				edit.putBoolean("isPl", false);
				edit.putBoolean("isSx", false);
				edit.putBoolean("isXfs", false);
				edit.putBoolean("isTsy", false);
			}else{
				set_iv_jsts.setVisibility(View.VISIBLE);
				set_iv_tdwd.setVisibility(View.VISIBLE);
				set_iv_pl.setVisibility(View.VISIBLE);
				set_iv_sx.setVisibility(View.VISIBLE);
				set_iv_xfs.setVisibility(View.VISIBLE);
				set_iv_tsy.setVisibility(View.VISIBLE);
				isOpen=true;
				isTdwd=true;
				isPl=true;
				isSx=true;
				isXfs=true;
				isTsy=true;
				edit.putBoolean("isOpen", true);
				edit.putBoolean("isTdwd", true);
				edit.putBoolean("isPl", true);
				edit.putBoolean("isSx", true);
				edit.putBoolean("isXfs", true);
				edit.putBoolean("isTsy", true);
				tdwd.setClickable(true);
				pl.setClickable(true);
				sx.setClickable(true);
				xfs.setClickable(true);
				tsy.setClickable(true);
			}			
			break;
		case R.id.tdwd:
			// The isOpen guard makes sub-row clicks no-ops while the master is off; this also
			// covers a screen opened with isOpen already false, where the rows were never made
			// unclickable.
			if (isOpen) {
				// Each sub-row keeps three things in step: the field, the icon visibility and the
				// staged preference value under the matching key.
				if (isTdwd) {
					set_iv_tdwd.setVisibility(View.GONE);
					isTdwd=false;
					edit.putBoolean("isTdwd", false);
				}else{
					set_iv_tdwd.setVisibility(View.VISIBLE);
					isTdwd=true;
					edit.putBoolean("isTdwd", true);
				}
			}
			break;
		case R.id.pl:
			// Same guarded toggle as the row above, applied to isPl.
			if (isOpen) {
				if (isPl) {
					set_iv_pl.setVisibility(View.GONE);
					isPl=false;
					edit.putBoolean("isPl", false);
				}else{
					set_iv_pl.setVisibility(View.VISIBLE);
					isPl=true;
					edit.putBoolean("isPl", true);
				}
			}
			break;
		case R.id.sx:
			// Same guarded toggle, applied to isSx.
			if (isOpen) {
				if (isSx) {
					set_iv_sx.setVisibility(View.GONE);
					isSx=false;
					edit.putBoolean("isSx", false);
				}else{
					set_iv_sx.setVisibility(View.VISIBLE);
					isSx=true;
					edit.putBoolean("isSx", true);
				}
			}
			break;
		case R.id.xfs:
			// Same guarded toggle, applied to isXfs.
			if (isOpen) {
				if (isXfs) {
					set_iv_xfs.setVisibility(View.GONE);
					isXfs=false;
					edit.putBoolean("isXfs", false);
				}else{
					set_iv_xfs.setVisibility(View.VISIBLE);
					isXfs=true;
					edit.putBoolean("isXfs", true);
				}
			}
			break;
		case R.id.tsy:
			// Same guarded toggle, applied to isTsy.
			if (isOpen) {
				if (isTsy) {
					set_iv_tsy.setVisibility(View.GONE);
					isTsy=false;
					edit.putBoolean("isTsy", false);
				}else{
					set_iv_tsy.setVisibility(View.VISIBLE);
					isTsy=true;
					edit.putBoolean("isTsy", true);
				}
			}
			break;
		}		
	}
}
