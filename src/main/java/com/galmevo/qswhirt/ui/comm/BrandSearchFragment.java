/*
 * Shows a searchable, letter-grouped list of infrared brand names for one product category and
 * opens the match page for the brand that is tapped. If a local brand list exists for the
 * category, the worker runs at once; otherwise a native query is started and the worker runs when
 * event 1735 arrives. The worker's onWork builds a flat row list (an optional common-brands group,
 * one group per initial letter A–Z, then names with no letter) plus a list of brand rows only.
 * onFinally copies that result into the fragment fields before the list and side bar are built.
 * Typing filters the brand rows, and an empty query restores the grouped list.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacIrtBrands;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrMatchFragment;
import com.galmevo.qswhirt.ui.helper.LocalNameReader;
import com.galmevo.qswhirt.ui.helper.SyncWorkHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.view.custom.SideLetterBar;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.PinyinUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BrandSearchFragment extends BaseListFragment implements IItemClickListener, KitEventHandler {
	/**
	 * Bundle key under which showThisPage stores the category byte and initField reads it back.
	 */
	private static final String KEY_CATEGORY = "key.brand";
	// 品牌数超过该值时才显示字母侧边栏
	private static final int	MIN_SETTER_VISIBLE_NUM = 30;
	/**
	 * ASCII codes of 'A' and 'Z'; only names whose first letter falls in this range get a letter
	 * group.
	 */
	private static final int	ASC_A = 65;
	private static final int	ASC_Z = 90;
	
	// 红外产品类别
	private byte 				mCategoryId;
	private SideLetterBar		mSideLitter;
	private TextView			mTvLettDesc;
	private EditText			mEtInput;
	private View 				mViewBack;
	private View 				mViewSearch;
	
	// 从SDK获取的原始数据转成该类型供各种场景使用
	private List<ExtraButtonData> mStoreListData;
	/**
	 * Holds only brand rows, without group headers; doSearch filters this list and the side-bar
	 * threshold counts it.
	 */
	private List<ExtraButtonData> mAllChildData;
	/**
	 * TreeSet keeps the letters in A–Z order, which is the order of the groups and of the side
	 * bar.
	 */
	private Set<String>			mLetList;
	
	/**
	 * Names configured locally for the category; when the list is non-empty, the native brand
	 * query is skipped.
	 */
	private List<String>		mLocalSupportList;

	/**
	 * Both values go into the argument Bundle; onItemClick later forwards mHandle and this
	 * category to the match page.
	 */
	public static void showThisPage(@NonNull Context context, int handle, byte category) {
		Bundle bundle = new Bundle();
		bundle.putInt("bf.k.handle", handle);
		bundle.putByte(KEY_CATEGORY, category);
		SimpleActivity.startFragment(context, BrandSearchFragment.class, bundle);
	}
	
	@Override
	protected void initField() {
		setTitleVisibility(false);
		// The category must be read before doStartQueryList, because both the local lookup and the
		// native query use it.
		mCategoryId = mExtra.getByte(KEY_CATEGORY);
		mStoreListData = new ArrayList<>();
		mAllChildData = new ArrayList<>();
		mLetList = new TreeSet<>();
		doStartQueryList();
	}
	
	private void doStartQueryList() {
		mLocalSupportList = LocalNameReader.readLocalSupport(getActivity(), mCategoryId);
		// 首先判断是否有本地配置,如果有,则无需查询网络数据,直接按照本地配置工作即可
		if (mLocalSupportList != null && mLocalSupportList.size() > 0) {
			showWaitDialog("");
			SyncWorkHelper.doSyncWork(mQuestListWorker);
			return;
		}

		// A result that KitRs.clibRsMap maps to 0 means the query started, and the list is then
		// delivered through event 1735 in onKitEventReceived. Any other result shows an alert and
		// closes the page.
		int rs = CommAirconModule.jniCmacQueryBrandList(mCategoryId);
		if (KitRs.clibRsMap(rs) == 0) {
			showWaitDialog("");
			ShareData.sKitEventDispatcher.registerEvent(this, 0, 1735);
		}else {
			showAlert(getStringSafely(R.string.bsvw_comm_fail));
			finish();
		}
	}
	
	/**
	 * onWork builds a UiListData from local or native names, and onFinally installs it and either
	 * builds the list or closes the page when there are no brands.
	 */
	private SyncWorkHelper.Woker<UiListData> mQuestListWorker = new SyncWorkHelper.Woker<UiListData>() {

		@Override
		public UiListData onWork() {
			UiListData outData = new UiListData();
			List<ExtraButtonData> listData = new ArrayList<>();
			List<ExtraButtonData> allChild = new ArrayList<>();

			String[] origin = null;
			ClibCmacIrtBrands brands = new ClibCmacIrtBrands();
			// The do/while(false) lets break jump straight to returning empty lists when the
			// native call gives no names, and onFinally then closes the page.
			do {
				if (mLocalSupportList != null && mLocalSupportList.size() > 0) {
					origin = SysUtils.Arrays.toArray(mLocalSupportList);
				}else {
					CommAirconModule.jniCmacGetBrandList(JniUtil.toJniClassName(ClibCmacIrtBrands.class), brands);
				
					origin = brands.getBrands();
					if (origin == null || origin.length == 0) {
						break;
					}

					// Only native names are sorted, so rows inside each letter group follow that
					// order; a local list keeps its configured order.
					Arrays.sort(origin);
				}
				
				Set<String> letList = new TreeSet<>();
				List<BrandName> allBrandList = new ArrayList<>(origin.length);
				List<BrandName> withoutLetter = new ArrayList<>();
				doBrandNameList(origin, letList, allBrandList, withoutLetter);
				
				// 添加常用品牌分组
				handleNormalList(listData, allBrandList);

				// 按首字母分组添加品牌
				for (String let : letList) {
					listData.add(ExtraButtonData.buildGroupData(let));
					// A brand goes under a letter when its upper-cased letter name starts with
					// that letter; for example "xyz" goes under "X". Names such as "3ab" match no
					// letter and are added only from withoutLetter below.
					for (BrandName br : allBrandList) {
						if (br.mAbcName != null && br.mAbcName.toUpperCase().startsWith(let)) {
							ExtraButtonData data = ExtraButtonData.buildChildData(br.mShowName, br.mEnName, BrandSearchFragment.this);
							data.mOriData = br;
							listData.add(data);
							allChild.add(data);
						}
					}
				}
				// 将不符合字母分组的,统一放在末尾
				for (BrandName br : withoutLetter) {
					// Brands without an A–Z initial follow every letter group, still in their
					// source order.
					ExtraButtonData data = ExtraButtonData.buildChildData(br.mShowName, br.mEnName, BrandSearchFragment.this);
					data.mOriData = br;
					listData.add(data);
					allChild.add(data);
				}

				// Reached only when the loop body completes; on the break path the empty set from
				// the UiListData constructor stays.
				outData.mLetList = letList;
			} while (false);

			outData.mStoreListData = listData;
			outData.mAllChildData = allChild;

			return outData;
		}

		@Override
		public void onFinally(final UiListData result) {
			mStoreListData = result.mStoreListData;
			mAllChildData = result.mAllChildData;
			mLetList = result.mLetList;
			dismissWaitDialog();
			// The page closes when there are no brand rows, both when the source gave no names and
			// when every name was empty.
			if (mAllChildData.size() == 0) {
				showAlert(getStringSafely(R.string.wfir_search_not_support));
				finish();
				return;
			}

			initUiList();
		}

		// Each common name is matched by exact source name to the first equal brand, and names
		// that are not present are skipped. These rows are not added to allChild, so search shows
		// no duplicates and they do not count toward the side-bar threshold.
		private void handleNormalList(List<ExtraButtonData> listData, List<BrandName> allBrandList) {
			List<String> normalList = LocalNameReader.readNormalName(getActivity(), mCategoryId);
			if(normalList != null && normalList.size() > 0){
				listData.add(ExtraButtonData.buildGroupData(BaseFragment.getStringSafely(R.string.wfir_search_normal)));
				for (String name : normalList) {
					for (BrandName br : allBrandList) {
						if (br.mSrcName.equals(name)) {
							ExtraButtonData data = ExtraButtonData.buildChildData(br.mShowName, br.mEnName, BrandSearchFragment.this);
							data.mOriData = br;
							listData.add(data);
							break;
						}
					}	
				}
			}
		}
		
		private void doBrandNameList(String[] origin, Set<String> letList, List<BrandName> allBrandList, List<BrandName> withoutLetter) {
			Map<String, String> nameMap = LocalNameReader.readLocalName(getActivity(), mCategoryId);
			// True when the current language is Chinese. Then the display name stays the original,
			// the English name comes from the name map and the letter key is the pinyin. Otherwise
			// the mapped name becomes both the letter key and the display name.
			boolean showEn = (LanguageManager.LanguageId.LANG_ZH == LanguageManager.getInstance().getCurLanguage());
			// 遍历未拼音品牌名称数组
			for (String item : origin) {
				if (SysUtils.Text.isEmpty(item)) {
					continue;
				}

				boolean valid = false;
				BrandName pbr = new BrandName();
				pbr.mShowName = item;
				pbr.mSrcName = item;
				if (showEn) {
					// With no map the English name is ""; with a map but no entry for the name it
					// is null.
					pbr.mEnName = (nameMap != null) ? (nameMap.get(item)) : "";
				}
				// 当前优先展示中文模式
				if (showEn) {
					// 生成品牌的拼音
					try {
						// 将拼音字母全部转成大写
						pbr.mAbcName = PinyinUtils.getUpperCasePinYin(item);
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						// When the pinyin conversion fails, mAbcName stays null, so the brand
						// falls into withoutLetter.
						e.printStackTrace();
					}
				}else{
					pbr.mAbcName = (nameMap != null) ? (nameMap.get(item)) : null;
					if(SysUtils.Text.isNotEmpty(pbr.mAbcName)){
						 // The display name is replaced only when a mapped name exists; otherwise
						 // the original name is shown.
						 pbr.mShowName = pbr.mAbcName;
					}
				}
				// 取品牌首字母,存放到字母集合内
				if (SysUtils.Text.isNotEmpty(pbr.mAbcName) && pbr.mAbcName.length() >= 1) {
					// Only the first character is upper-cased and tested; "abc" gives "A", which
					// lies within 65–90, so the brand joins group A.
					String firstLetter = pbr.mAbcName.substring(0, 1).toUpperCase();
					char ch = firstLetter.charAt(0);
					if (ch >= ASC_A && ch <= ASC_Z) {
						letList.add(firstLetter);
						valid = true;
					}
				}

				// 不符合字母分组的,统一放在末尾
				if (!valid) {
					withoutLetter.add(pbr);
				}
				// Every non-empty name is kept here, grouped or not, because the letter loop and
				// handleNormalList both search this list.
				allBrandList.add(pbr);
			}
		}
	};

	@Override
	protected void setContent() {
		setContentView(R.layout.wfir_layout_fragment_brand_search);
	}

	@Override
	protected void initView() {
		super.initView();
		mViewBack = findViewById(R.id.iv_search_back);
		mViewSearch = findViewById(R.id.tv_search);
		mEtInput = (EditText) findViewById(R.id.et_input);
		mSideLitter = (SideLetterBar) findViewById(R.id.slb_list);
		mTvLettDesc = (TextView) findViewById(R.id.tv_lett_desc);

		setLayoutManager(new LinearLayoutManager(getContext()));
		SearchItemDecoration itemDecoration = new SearchItemDecoration(getContext(), 1);
		itemDecoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
				ThemeManager.getColor(R.color.comm_black_20)));
		// 设置竖直边距
		itemDecoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
		setItemDecoration(itemDecoration);


		// Tapping vg1 opens the keyboard; the other two views hide it first.
		setOnClickListener(mViewBack, mViewSearch, findViewById(R.id.vg1));

		mSideLitter.setTextSise(SysUtils.Dimen.dp2px(14));
		mSideLitter.setOnLetterChangedListener(new SideLetterBar.IOnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter, boolean dismiss) {
				// The dismiss flag hides the letter overlay. The list then scrolls so that the
				// first row whose mDesc equals the letter is at the head; with no match, the
				// position stays as it is.
				mTvLettDesc.setText(letter);
				mTvLettDesc.setVisibility(dismiss ? View.GONE : View.VISIBLE);
				for(int i=0; i<mStoreListData.size(); i++){
					ExtraButtonData data = mStoreListData.get(i);
					if(data.mDesc.equals(letter)){
						setListHeadPosition(i);
						break;
					}
				}
			}
		});

		mEtInput.addTextChangedListener(new DefaultTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// The filter runs again on every edit, so the results follow the text as it is
				// typed.
				doSearch();
			}
		});
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Returns early so the keyboard opened here is not hidden by the line below.
		if (v.getId() == R.id.vg1) {
			UiUtils.View.tryShowSoftInput(getContext(), mEtInput);
			return;
		}
		UiUtils.View.tryHideSoftInput(getContext(), mEtInput);
		if (v == mViewBack) {
			finish();
		} else if (v == mViewSearch) {
			doSearch();
		}
	}

	private void doSearch() {
		// Both the query and each field are upper-cased, so matching is a case-insensitive
		// substring test; for example "ab" matches "xAbc".
		String content = mEtInput.getText().toString().toUpperCase();
		if (SysUtils.Text.isEmpty(content)) {
			// An empty query restores the grouped list, and initLetters decides again whether the
			// side bar stays visible.
			updateListDatas(mStoreListData);
			mSideLitter.setVisibility(View.VISIBLE);
			initLetters();
			return;
		}
		// Results contain only brand rows in mAllChildData order, with no group headers and no
		// common-brands group.
		List<ExtraButtonData> results = new ArrayList<>();
		for (ExtraButtonData bind : mAllChildData) {
			BrandName oriData = (BrandName) bind.mOriData;
			if (oriData.mShowName.toUpperCase().contains(content)
					|| (oriData.mAbcName != null && oriData.mAbcName.toUpperCase().contains(content))
					|| (oriData.mEnName != null && oriData.mEnName.toUpperCase().contains(content))) {
				results.add(bind);
			}
		}
		updateListDatas(results);
		mSideLitter.setVisibility(View.INVISIBLE);
	}

	private void initUiList() {
		initLetters();
		if(mStoreListData != null) {
			updateListDatas(mStoreListData);
		}
	}

	private void initLetters() {
		if (mLetList == null) {
			return;
		}
		// The bar is hidden at 30 or fewer brands; 31 brands show it only if they span more than
		// one letter.
		if (mAllChildData.size() <= MIN_SETTER_VISIBLE_NUM) {
			mSideLitter.setVisibility(View.INVISIBLE);
			return;
		}
		
		String[] letter = mLetList.toArray(new String[mLetList.size()]);
		// With only one letter there is nothing to jump between, so the bar is hidden.
		if (letter.length > 1) {
			mSideLitter.setLetterDesc(letter);
			mSideLitter.invalidate();
		} else {
			mSideLitter.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(View v, BaseHolderData data) {
		// Rows whose mOriData is not a BrandName are ignored.
		if (!(data.mOriData instanceof BrandName)) {
			return;
		}

		Log.Fragment.d("selected=" + data.mOriData);
		// 打开品牌匹配页
		BrandName br = (BrandName) data.mOriData;
		// The source name is passed, not the possibly translated display name.
		String targetName = br.mSrcName;
		QswIrMatchFragment.showThisPage(getContext(), mHandle, mCategoryId, targetName);
	}

	@Override
	protected boolean initDatas() {
		return true;
	}
	
	/**
	 * Carries the worker's result; the constructor defaults mean onFinally never gets null lists,
	 * even on the break path.
	 */
	private class UiListData{
		private List<ExtraButtonData> mStoreListData;
		private List<ExtraButtonData> mAllChildData;
		private Set<String>			mLetList;
		
		UiListData(){
			mStoreListData = new ArrayList<>(0);
			mAllChildData = new ArrayList<>(0);
			mLetList = new TreeSet<>();
		}
	}
	
	/**
	 * mSrcName is the name from the source, mShowName the displayed text, mEnName the English name
	 * shown alongside it in Chinese mode, and mAbcName the key used for letter grouping and
	 * search.
	 */
	private class BrandName{
		public String mShowName;
		public String mSrcName;

		// 返回跟随中文显示的英文名
		public String mEnName;
		public String mAbcName;
		
		@Override
		public String toString() {
			return "mShowName=" + mShowName + ", mSrcName=" + mSrcName + ", mAbcName=" + mAbcName;
		}
	}
	
	@Override
	public void onKitEventReceived(int eventId, int arg1, int arg2) {
		// The worker is started unless it is already running, then the fragment unregisters, so
		// any later event 1735 is ignored.
		if (eventId == 1735) {
			if (!mQuestListWorker.isStarting()) {
				SyncWorkHelper.doSyncWork(mQuestListWorker);
			}
			// 取消注册
			ShareData.sKitEventDispatcher.unRegisterEvent(this);
		}
	}

	/**
	 * Draws dividers except after the last visible child and above group rows.
	 */
	private class SearchItemDecoration extends SimpleItemDecoration {
		/**
		 * <br>说明:构造函数
		 *
		 * @param context  上下文环境
		 * @param lineHigh 分隔线高度(单位:dp)
		 */
		public SearchItemDecoration(@NonNull Context context, float lineHigh) {
			super(context, lineHigh);
		}

		@Override
		protected void drawChildLine(Canvas c, RecyclerView parent, int childPos) {
			if (childPos == (parent.getChildCount() - 1)) return;
			// The line under child i depends on row i+1; when that row is a group row (mType 2),
			// no line is drawn, so group headers have no divider above them.
			ExtraButtonData.ExtraButtonHolder holder = (ExtraButtonData.ExtraButtonHolder) parent
					.getChildViewHolder(parent.getChildAt(childPos + 1));
			BaseHolderData holderData = (BaseHolderData) holder.getBindData();
			// A holder with no bound data gets no line.
			if (holderData == null) {
				return;
			}
			// 类型为group类型时,不绘制分割线
			if (((ExtraButtonData)holderData).mType == 2) {
				return;
			}
			super.drawChildLine(c, parent, childPos);
		}
	}
}
