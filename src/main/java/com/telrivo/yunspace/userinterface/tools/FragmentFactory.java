/*
 * Turns an integer screen key into a newly built support-library Fragment, so callers choose a
 * screen by number instead of naming its class. The public int constants are the keys.
 * getFreagment switches on a key, constructs the one matching fragment class, hands it the
 * caller's ActionBarTool when one is given, and returns it. Nothing is cached or shared between
 * calls, so two calls with the same key give two distinct fragment objects. A key outside the
 * defined set ends in an IllegalArgumentException, never a null result.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.support.v4.app.Fragment;

import com.telrivo.yunspace.userinterface.fragments.AboutFrag;
import com.telrivo.yunspace.userinterface.fragments.AboutMeFrag;
import com.telrivo.yunspace.userinterface.fragments.AddCommentFrag;
import com.telrivo.yunspace.userinterface.fragments.AdvisoryFrag;
import com.telrivo.yunspace.userinterface.fragments.BookInfoBaseFrag;
import com.telrivo.yunspace.userinterface.fragments.BookInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.BookInfoHoldingFrag;
import com.telrivo.yunspace.userinterface.fragments.BookInfoSummaryFrag;
import com.telrivo.yunspace.userinterface.fragments.BooktypeSelecterFrag;
import com.telrivo.yunspace.userinterface.fragments.CaputreFrag;
import com.telrivo.yunspace.userinterface.fragments.CaputreInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.ConsultationFrag;
import com.telrivo.yunspace.userinterface.fragments.ConsultationSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.ConsumerRecordsFrag;
import com.telrivo.yunspace.userinterface.fragments.CurrentLoanFrag;
import com.telrivo.yunspace.userinterface.fragments.FAQDetail;
import com.telrivo.yunspace.userinterface.fragments.FAQFrag;
import com.telrivo.yunspace.userinterface.fragments.FullTextTransferFrag;
import com.telrivo.yunspace.userinterface.fragments.GlobalLibrarySelectFrag;
import com.telrivo.yunspace.userinterface.fragments.HistoryLoanFrag;
import com.telrivo.yunspace.userinterface.fragments.HistoryPrelendFrag;
import com.telrivo.yunspace.userinterface.fragments.HistoryReservationFrag;
import com.telrivo.yunspace.userinterface.fragments.HotCommendFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyDetailFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyHistoryFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSApplyStatusFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSChildItemFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSCommentFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSConsultFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSDetailFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSDetailPagerFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSInterActivePagerFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSSearchFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSTimeSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.IRMSTimeSelectPagerFrag;
import com.telrivo.yunspace.userinterface.fragments.IndexMainFrag;
import com.telrivo.yunspace.userinterface.fragments.IrmsDateSelectFrag;
import com.telrivo.yunspace.userinterface.fragments.KnowledgeLibDetailFrag;
import com.telrivo.yunspace.userinterface.fragments.KnowledgeLibFrag;
import com.telrivo.yunspace.userinterface.fragments.LibcodeSelecterFrag;
import com.telrivo.yunspace.userinterface.fragments.LoanFrag;
import com.telrivo.yunspace.userinterface.fragments.LoanRecordFrag;
import com.telrivo.yunspace.userinterface.fragments.LoginFrag;
import com.telrivo.yunspace.userinterface.fragments.MessageBoxFrag;
import com.telrivo.yunspace.userinterface.fragments.MessageDetialFrag;
import com.telrivo.yunspace.userinterface.fragments.NewBookFrag;
import com.telrivo.yunspace.userinterface.fragments.NoticeDetialFrag;
import com.telrivo.yunspace.userinterface.fragments.NoticeFrag;
import com.telrivo.yunspace.userinterface.fragments.NowPrelendFrag;
import com.telrivo.yunspace.userinterface.fragments.NowReservationFrag;
import com.telrivo.yunspace.userinterface.fragments.ProfileEditFrag;
import com.telrivo.yunspace.userinterface.fragments.ReaderCommendFrag;
import com.telrivo.yunspace.userinterface.fragments.RecommendFrag;
import com.telrivo.yunspace.userinterface.fragments.RecordFrag;
import com.telrivo.yunspace.userinterface.fragments.SearchFilterFrag;
import com.telrivo.yunspace.userinterface.fragments.SearchFilterOtherFrag;
import com.telrivo.yunspace.userinterface.fragments.SearchFrag;
import com.telrivo.yunspace.userinterface.fragments.SearchWordFrag;
import com.telrivo.yunspace.userinterface.fragments.SettingFrag;
import com.telrivo.yunspace.userinterface.fragments.ShareBookFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferHistoryFrag;
import com.telrivo.yunspace.userinterface.fragments.TransferInfoFrag;
import com.telrivo.yunspace.userinterface.fragments.UserBookCollectFrag;
import com.telrivo.yunspace.userinterface.fragments.UserCollectsFrag;
import com.telrivo.yunspace.userinterface.fragments.UserIRMSCollectFrag;
import com.telrivo.yunspace.userinterface.fragments.UserInfoFrag;

/**
 * Has no state besides compile-time constants and exposes only a static method, so callers use it
 * without an instance. Because each key is a static final int with a constant initialiser, Java
 * copies its value into every class compiled against it. Renumbering a key therefore means
 * recompiling every caller, or callers built earlier keep passing the old number.
 */
public class FragmentFactory {

	/**
	 * Base of the numbering: every other key is CAPTURE plus a fixed offset, so the keys run
	 * upward from 100. Changing this single value shifts the whole range at once and keeps the
	 * keys apart from each other. The keys must stay pairwise distinct because getFreagment uses
	 * them as case labels, and Java rejects a switch with two labels of equal value at compile
	 * time.
	 */
	public final static int CAPTURE = 100;
	public final static int CAPTUREINFO = CAPTURE + 1; 
	public final static int MESSAGEBOX = CAPTURE + 2; 
	public final static int MESSAGEDETIAL = CAPTURE + 3; 
	public final static int RECOMMEND = CAPTURE + 4;
	public final static int FAQLIST = CAPTURE + 5;
	public final static int FAQDETILA = CAPTURE + 6;
	public final static int SHAREBOOK = CAPTURE + 7;
	public final static int CONSULTATION = CAPTURE + 8;
	public final static int NEWBOOK = CAPTURE + 9;
	public final static int INDEXMAIN = CAPTURE + 10;
	public final static int BOOKINFO = CAPTURE + 11;
	public final static int NOTICE = CAPTURE + 12;
	public final static int NOTICE_DETIAL = CAPTURE + 13;
	public final static int LOAN = CAPTURE + 14;
	public final static int CURRENTLOAN = CAPTURE + 15;
	public final static int LOANRECORD = CAPTURE + 16;
	public final static int SEARCH = CAPTURE + 17;
	public final static int HISTORYLOAN = CAPTURE + 18;
	public final static int ADVISORY = CAPTURE + 19;
	public final static int CONSULTATIONSELECT = CAPTURE + 20;
	public final static int ABOUTMEFRAG = CAPTURE + 21;
	public final static int USERINFO = CAPTURE + 22;
	public final static int PROFILEEDIT = CAPTURE + 23;
	/**
	 * The offset jumps from 23 to 25 here, so the value 124 (CAPTURE + 24) belongs to no key.
	 * Passing 124 to getFreagment matches no case and throws. Any added key has to avoid offsets
	 * already taken, or the switch stops compiling.
	 */
	public final static int SETTING = CAPTURE + 25;
	public final static int NOWPRELEND = CAPTURE + 26;
	public final static int HISTORYPRELEND = CAPTURE + 27;
	public final static int NOWRESERVATION=CAPTURE + 28;
	public final static int HISTORYRESERVATION=CAPTURE + 29;
	public final static int ADDCOMMENT=CAPTURE + 30;
	public final static int HOTCOMMENDFRAG=CAPTURE + 31;
	public final static int READERCOMMEND = CAPTURE + 32;
	public final static int KNOWLEDGELIB = CAPTURE + 33;
	public final static int KNOWLEDGELIBDETAIL = CAPTURE + 34;
	public final static int SEARCHWORD = CAPTURE + 35;
	public final static int SEARCHFILTER = CAPTURE + 36;
	public final static int USERCOLLECTS =CAPTURE + 37;
	public final static int BOOKTYPESELECTER=CAPTURE + 38;
	public final static int LIBCODESELECTER=CAPTURE + 39;
	public final static int SEARCHFILTEROTHER=CAPTURE + 40;
	public final static int ABOUT=CAPTURE + 41;
	public final static int GLOBALLIBRARYSELECT=CAPTURE + 42;
	public final static int LOGIN=CAPTURE + 43;
	public final static int FULLTEXTTRANSFER = CAPTURE + 44;
	public final static int TRANSFERHISTORY = CAPTURE + 45;
	public final static int CONSUMERRECORDS = CAPTURE + 46;
	/**
	 * TRANSFERINFO, at 147, closes the first block. The blank lines that follow do not affect the
	 * numbering, which simply continues at offset 48.
	 */
	public final static int TRANSFERINFO = CAPTURE + 47;
	
	
	
	/**
	 * Keys here run from offset 48 through 67, so the last one, BOOKINFOSUMMARY, is 167. Together
	 * with the block above there are 67 keys, covering every value from 100 to 167 except 124.
	 */
	public final static int IRMSSEARCH = CAPTURE + 48;
	public final static int IRMSDETIAL = CAPTURE + 49;
	public final static int IRMSDETAILPAGER = CAPTURE + 50;
	public final static int IRMSTIMESELECT = CAPTURE + 51;
	public final static int IRMSINFO = CAPTURE + 52;
	public final static int IRMSCHILDITEM = CAPTURE + 53;
	public final static int IRMSAPPLYDETAIL = CAPTURE + 54;
	public final static int IRMSAPPLYSTATUS = CAPTURE + 55;
	public final static int IRMSAPPLYHISTORY = CAPTURE + 56;
	public final static int USERBOOKCOLLECT = CAPTURE + 57;
	public final static int USERIRMSCOLLECT = CAPTURE + 58;
	public final static int IRMSINTERACTIVEPAGER=CAPTURE + 59;
	public final static int IRMSCOMMENT=CAPTURE + 60;
	public final static int IRMSCONSULT=CAPTURE + 61;
	public final static int IRMSTIMESELECTPAGER=CAPTURE + 62;
	public final static int IRMSDATESELECT=CAPTURE + 63;
	public final static int RECORD=CAPTURE + 64;
	public final static int BOOKINFOBASE=CAPTURE + 65;
	public final static int BOOKINFOHOLDING=CAPTURE + 66;
	public final static int BOOKINFOSUMMARY=CAPTURE + 67;

	
	
	

	/**
	 * Returns a new fragment for a known key and throws IllegalArgumentException for any other
	 * int. The key selects one case, which builds the matching class with its no-argument
	 * constructor, calls setActionBarTool only if mTool is non-null, and returns immediately. A
	 * null mTool is accepted and the fragment comes back with no tool set, so behaviour without
	 * one is up to that fragment class. Every class named below must extend the support Fragment
	 * and offer setActionBarTool taking an ActionBarTool, or this method would not compile.
	 */
	public static Fragment getFreagment(final int fragments, final ActionBarTool mTool) {

		// The switch dispatches by value, not by position, so the cases need not follow the order
		// of the constants. For example, IRMSTIMESELECTPAGER (162) is tested before IRMSINFO (152)
		// with no effect on which fragment is returned. Each of the 67 constants has exactly one
		// case.
		switch (fragments) {

		// Worked case: getFreagment(100, tool) matches here, builds a CaputreFrag, passes it tool,
		// and returns it. getFreagment(100, null) also returns a CaputreFrag, but setActionBarTool
		// is never called on it.
		case CAPTURE:
			CaputreFrag mCapture = new CaputreFrag();
			// The null test runs before the call, so a null tool never reaches setActionBarTool.
			// Every case below repeats the same guard.
			if(mTool!=null)mCapture.setActionBarTool(mTool);
			return mCapture;
			
		case CAPTUREINFO:
			CaputreInfoFrag mCaptureInfo = new CaputreInfoFrag();
			if(mTool!=null)mCaptureInfo.setActionBarTool(mTool);
			return mCaptureInfo;
			
		case MESSAGEBOX:
			MessageBoxFrag mMessageBoxFrag = new MessageBoxFrag();
			if(mTool!=null)mMessageBoxFrag.setActionBarTool(mTool);
			return mMessageBoxFrag;
			
		case MESSAGEDETIAL:
			MessageDetialFrag mMessageDetialFrag = new MessageDetialFrag();
			if(mTool!=null)mMessageDetialFrag.setActionBarTool(mTool);
			return mMessageDetialFrag;
			
		case RECOMMEND:
			RecommendFrag mRecommendFrag = new RecommendFrag();
			if(mTool!=null)mRecommendFrag.setActionBarTool(mTool);
			return mRecommendFrag;
			
		case FAQLIST:
			FAQFrag mFAQFrag = new FAQFrag();
			if(mTool!=null)mFAQFrag.setActionBarTool(mTool);
			return mFAQFrag;
			
		case FAQDETILA:
			FAQDetail mFAQDetail = new FAQDetail();
			if(mTool!=null)mFAQDetail.setActionBarTool(mTool);
			return mFAQDetail;
			
		case SHAREBOOK:
			ShareBookFrag mShareBookFrag = new ShareBookFrag();
			if(mTool!=null)mShareBookFrag.setActionBarTool(mTool);
			return mShareBookFrag;
			
		case CONSULTATION:
			ConsultationFrag mConsultationFrag = new ConsultationFrag();
			if(mTool!=null)mConsultationFrag.setActionBarTool(mTool);
			return mConsultationFrag;
			
		case NEWBOOK:
			NewBookFrag mNewBookFrag = new NewBookFrag();
			if(mTool!=null)mNewBookFrag.setActionBarTool(mTool);
			return mNewBookFrag;
			
		case INDEXMAIN:
			IndexMainFrag mIndexMainFrag = new IndexMainFrag();
			if(mTool!=null)mIndexMainFrag.setActionBarTool(mTool);
			return mIndexMainFrag;
			
		// BOOKINFO (111) is a separate key from BOOKINFOBASE, BOOKINFOHOLDING and BOOKINFOSUMMARY
		// (165 to 167), and each builds its own class. A caller that wants one of those four must
		// pass its exact key.
		case BOOKINFO:
			BookInfoFrag mBookInfoFrag = new BookInfoFrag();
			if(mTool!=null)mBookInfoFrag.setActionBarTool(mTool);
			return mBookInfoFrag;
			
		case NOTICE:
			NoticeFrag mNoticeFrag = new NoticeFrag();
			if(mTool!=null)mNoticeFrag.setActionBarTool(mTool);
			return mNoticeFrag;
			
		case NOTICE_DETIAL:
			NoticeDetialFrag mNoticeDetialFrag = new NoticeDetialFrag();
			if(mTool!=null)mNoticeDetialFrag.setActionBarTool(mTool);
			return mNoticeDetialFrag;
			
		case LOAN:
			LoanFrag mLoanFrag = new LoanFrag();
			if(mTool!=null)mLoanFrag.setActionBarTool(mTool);
			return mLoanFrag;
			
		case CURRENTLOAN:
			CurrentLoanFrag mCurrentLoanFrag = new CurrentLoanFrag();
			if(mTool!=null)mCurrentLoanFrag.setActionBarTool(mTool);
			return mCurrentLoanFrag;
			
		case LOANRECORD:
			LoanRecordFrag mLoanRecordFrag = new LoanRecordFrag();
			if(mTool!=null)mLoanRecordFrag.setActionBarTool(mTool);
			return mLoanRecordFrag;
			
		// As in every case, a fresh SearchFrag is built on each call, so nothing held by a
		// SearchFrag returned earlier carries over into this one.
		case SEARCH:
			SearchFrag mSearchFrag = new SearchFrag();
			if(mTool!=null)mSearchFrag.setActionBarTool(mTool);
			
			return mSearchFrag;
			
		case HISTORYLOAN:
			HistoryLoanFrag mHistoryLoanFrag = new HistoryLoanFrag();
			if(mTool!=null)mHistoryLoanFrag.setActionBarTool(mTool);
			return mHistoryLoanFrag;
			
		case ADVISORY:
			AdvisoryFrag mAdvisoryFrag = new AdvisoryFrag();
			if(mTool!=null)mAdvisoryFrag.setActionBarTool(mTool);
			return mAdvisoryFrag;
			
		case CONSULTATIONSELECT:
			ConsultationSelectFrag mConsultationSelectFrag = new ConsultationSelectFrag();
			if(mTool!=null)mConsultationSelectFrag.setActionBarTool(mTool);
			return mConsultationSelectFrag;
		
		case ABOUTMEFRAG:
			AboutMeFrag mAboutMeFrag = new AboutMeFrag();
			if(mTool!=null)mAboutMeFrag.setActionBarTool(mTool);
			return mAboutMeFrag;
			
		case USERINFO:
			UserInfoFrag mUserInfoFrag = new UserInfoFrag();
			if(mTool!=null)mUserInfoFrag.setActionBarTool(mTool);
			return mUserInfoFrag;
			
		case PROFILEEDIT:
			ProfileEditFrag mProfileEditFrag = new ProfileEditFrag();
			if(mTool!=null)mProfileEditFrag.setActionBarTool(mTool);
			return mProfileEditFrag;
			
			
		// SETTING is 125. It directly follows PROFILEEDIT (123) in the cases, because no case
		// exists for the unused value 124.
		case SETTING:
			SettingFrag mSettingFrag = new SettingFrag();
			if(mTool!=null)mSettingFrag.setActionBarTool(mTool);
			return mSettingFrag;

		case NOWPRELEND:
			NowPrelendFrag mNowPrelendFrag = new NowPrelendFrag();
			if(mTool!=null)mNowPrelendFrag.setActionBarTool(mTool);
			return mNowPrelendFrag;
			
		case HISTORYPRELEND:
			HistoryPrelendFrag mHistoryPrelendFrag = new HistoryPrelendFrag();
			if(mTool!=null)mHistoryPrelendFrag.setActionBarTool(mTool);
			return mHistoryPrelendFrag;
			
		case NOWRESERVATION:
			NowReservationFrag mNowReservationFrag = new NowReservationFrag();
			if(mTool!=null)mNowReservationFrag.setActionBarTool(mTool);
			return mNowReservationFrag;
			
		case HISTORYRESERVATION:
			HistoryReservationFrag mHistoryReservationFrag = new HistoryReservationFrag();
			if(mTool!=null)mHistoryReservationFrag.setActionBarTool(mTool);
			return mHistoryReservationFrag;
			
		// ADDCOMMENT is 130. From here on, several cases sit with no blank line between them. Each
		// one still ends in return, so control never falls through into the next label.
		case ADDCOMMENT:
			AddCommentFrag mAddComment = new AddCommentFrag();
			if(mTool!=null)mAddComment.setActionBarTool(mTool);
			return mAddComment;
		case HOTCOMMENDFRAG:
			HotCommendFrag hotCommendFrag = new HotCommendFrag();
			if(mTool!=null)hotCommendFrag.setActionBarTool(mTool);
			return hotCommendFrag;
			
		case READERCOMMEND:
			ReaderCommendFrag readerCommendFrag = new ReaderCommendFrag();
			if(mTool!=null)readerCommendFrag.setActionBarTool(mTool);
			return readerCommendFrag;
		case KNOWLEDGELIB:
			KnowledgeLibFrag knowledgeLibFrag = new KnowledgeLibFrag();
			if(mTool!=null)knowledgeLibFrag.setActionBarTool(mTool);
			return knowledgeLibFrag;
		case KNOWLEDGELIBDETAIL:
			KnowledgeLibDetailFrag mKnowledgeLibDetail = new KnowledgeLibDetailFrag();
			if(mTool!=null)mKnowledgeLibDetail.setActionBarTool(mTool);
			return mKnowledgeLibDetail;
		case SEARCHWORD:
			SearchWordFrag mSearchWordFrag = new SearchWordFrag();
			if(mTool!=null)mSearchWordFrag.setActionBarTool(mTool);
			return mSearchWordFrag;
		case SEARCHFILTER:
			SearchFilterFrag mSearchFilterFrag = new SearchFilterFrag();
			if(mTool!=null)mSearchFilterFrag.setActionBarTool(mTool);
			return mSearchFilterFrag;
		case USERCOLLECTS:
			UserCollectsFrag mUserCollectsFrag = new UserCollectsFrag();
			if(mTool!=null)mUserCollectsFrag.setActionBarTool(mTool);
			return mUserCollectsFrag;
		case BOOKTYPESELECTER:
			BooktypeSelecterFrag mBookTypeSelecter = new BooktypeSelecterFrag();
			if(mTool!=null)mBookTypeSelecter.setActionBarTool(mTool);
			return mBookTypeSelecter;
		case LIBCODESELECTER:
			LibcodeSelecterFrag mLibcodeSelecter = new LibcodeSelecterFrag();
			if(mTool!=null)mLibcodeSelecter.setActionBarTool(mTool);
			return mLibcodeSelecter;
		case SEARCHFILTEROTHER:
			SearchFilterOtherFrag mSearchFilterOtherFrag = new SearchFilterOtherFrag();
			if(mTool!=null)mSearchFilterOtherFrag.setActionBarTool(mTool);
			return mSearchFilterOtherFrag;
		case ABOUT:
			AboutFrag about=new AboutFrag();
			if(mTool!=null)about.setActionBarTool(mTool);
			return about;
		case GLOBALLIBRARYSELECT:
			GlobalLibrarySelectFrag globalLibrarySelect=new GlobalLibrarySelectFrag();
			if(mTool!=null)globalLibrarySelect.setActionBarTool(mTool);
			return globalLibrarySelect;
			
		case LOGIN:
			LoginFrag login = new LoginFrag();
			if(mTool!=null)login.setActionBarTool(mTool);
			return login;
			
		case FULLTEXTTRANSFER:
			FullTextTransferFrag fullTextTransfer = new FullTextTransferFrag();
			if(mTool!=null)fullTextTransfer.setActionBarTool(mTool);
			return fullTextTransfer;
			
		case TRANSFERHISTORY:
			TransferHistoryFrag transferHistory = new TransferHistoryFrag();
			if(mTool!=null)transferHistory.setActionBarTool(mTool);
			return transferHistory;
		
		case CONSUMERRECORDS:
			ConsumerRecordsFrag consumerRecords = new ConsumerRecordsFrag();
			if(mTool!=null)consumerRecords.setActionBarTool(mTool);
			return consumerRecords;
			
		case TRANSFERINFO:
			TransferInfoFrag transferInfo = new TransferInfoFrag();
			if(mTool!=null)transferInfo.setActionBarTool(mTool);
			return transferInfo;
		// IRMSSEARCH (148) opens the keys from the second constant block. Their cases follow the
		// same pattern: build the fragment, set the tool if one is given, and return it.
		case IRMSSEARCH: 
			IRMSSearchFrag irmsSearchFrag = new IRMSSearchFrag();
			if(mTool!=null)irmsSearchFrag.setActionBarTool(mTool);
			return irmsSearchFrag;
			
		case IRMSDETIAL:
			IRMSDetailFrag irmsDetailFrag = new IRMSDetailFrag();
			if(mTool!=null)irmsDetailFrag.setActionBarTool(mTool);
			return irmsDetailFrag;
			
		case IRMSDETAILPAGER:
			IRMSDetailPagerFrag irmsDetaiPagerFrag = new IRMSDetailPagerFrag();
			if(mTool!=null)irmsDetaiPagerFrag.setActionBarTool(mTool);
			return irmsDetaiPagerFrag;
		case IRMSTIMESELECT:
			IRMSTimeSelectFrag irmsTimeSelectFrag = new IRMSTimeSelectFrag();
			if(mTool!=null)irmsTimeSelectFrag.setActionBarTool(mTool);
			return irmsTimeSelectFrag;
			
		// Although declared as offset 62, this case is placed among the lower IRMS keys. This
		// affects only where it sits in the source text, not which key reaches it.
		case IRMSTIMESELECTPAGER:
			IRMSTimeSelectPagerFrag irmsTimeSelectPagerFrag = new IRMSTimeSelectPagerFrag();
			if(mTool!=null)irmsTimeSelectPagerFrag.setActionBarTool(mTool);
			return irmsTimeSelectPagerFrag;
			
		case IRMSDATESELECT:
			IrmsDateSelectFrag irmsDateSelectFrag = new IrmsDateSelectFrag();
			if(mTool!=null)irmsDateSelectFrag.setActionBarTool(mTool);
			return irmsDateSelectFrag;
			
		case IRMSINFO:
			IRMSInfoFrag mIRMSInfoFrag = new IRMSInfoFrag();
			if(mTool!=null)mIRMSInfoFrag.setActionBarTool(mTool);
			return mIRMSInfoFrag;
			
		case IRMSCHILDITEM:
			IRMSChildItemFrag mIRMSChildItemFrag = new IRMSChildItemFrag();
			if(mTool!=null)mIRMSChildItemFrag.setActionBarTool(mTool);
			return mIRMSChildItemFrag;
			
		case IRMSAPPLYDETAIL:
			IRMSApplyDetailFrag mIRMSApplyDetailFrag = new IRMSApplyDetailFrag();
			if(mTool!=null)mIRMSApplyDetailFrag.setActionBarTool(mTool);
			return mIRMSApplyDetailFrag;
			
		case IRMSAPPLYSTATUS:
			IRMSApplyStatusFrag mIRMSApplyStatusFrag = new IRMSApplyStatusFrag();
			if(mTool!=null)mIRMSApplyStatusFrag.setActionBarTool(mTool);
			return mIRMSApplyStatusFrag;
			
		case IRMSAPPLYHISTORY:
			IRMSApplyHistoryFrag mIRMSApplyHistoryFrag = new IRMSApplyHistoryFrag();
			if(mTool!=null)mIRMSApplyHistoryFrag.setActionBarTool(mTool);
			return mIRMSApplyHistoryFrag;
			
		case USERBOOKCOLLECT:
			UserBookCollectFrag mUserBookCollectFrag = new UserBookCollectFrag();
			if(mTool!=null)mUserBookCollectFrag.setActionBarTool(mTool);
			return mUserBookCollectFrag;
			
		case USERIRMSCOLLECT:
			UserIRMSCollectFrag mUserIRMSCollectFrag = new UserIRMSCollectFrag();
			if(mTool!=null)mUserIRMSCollectFrag.setActionBarTool(mTool);
			return mUserIRMSCollectFrag;
			
		case IRMSINTERACTIVEPAGER:
			IRMSInterActivePagerFrag mIROInterActivePagerFrag = new IRMSInterActivePagerFrag();
			if(mTool!=null)mIROInterActivePagerFrag.setActionBarTool(mTool);
			return mIROInterActivePagerFrag;
		case IRMSCOMMENT:
			IRMSCommentFrag mIRMSCommentFrag = new IRMSCommentFrag();
			if(mTool!=null)mIRMSCommentFrag.setActionBarTool(mTool);
			return mIRMSCommentFrag;
		case IRMSCONSULT:
			IRMSConsultFrag mIrmsConsultFrag = new IRMSConsultFrag();
			if(mTool!=null)mIrmsConsultFrag.setActionBarTool(mTool);
			return mIrmsConsultFrag;
		// RECORD is 164. Like every other case it builds an instance unconditionally and only
		// makes the tool assignment depend on mTool.
		case RECORD:
			RecordFrag mRecordFrag = new RecordFrag();
			if(mTool!=null)mRecordFrag.setActionBarTool(mTool);
			return mRecordFrag;
		case BOOKINFOBASE:
			BookInfoBaseFrag mBookInfoBaseFrag = new BookInfoBaseFrag();
			if(mTool!=null)mBookInfoBaseFrag.setActionBarTool(mTool);
			return mBookInfoBaseFrag;
		case BOOKINFOHOLDING:
			BookInfoHoldingFrag mBookInfoHoldingFrag = new BookInfoHoldingFrag();
			if(mTool!=null)mBookInfoHoldingFrag.setActionBarTool(mTool);
			return mBookInfoHoldingFrag;
		// BOOKINFOSUMMARY, at 167, is the highest key. Any larger value skips every case.
		case BOOKINFOSUMMARY:
			BookInfoSummaryFrag mBookInfoSummaryFrag = new BookInfoSummaryFrag();
			if(mTool!=null)mBookInfoSummaryFrag.setActionBarTool(mTool);
			return mBookInfoSummaryFrag;
		}
		// Reached only when no case matched, since every case returns before the switch ends. The
		// message includes the offending key, so getFreagment(124, tool) throws with text ending
		// in 124. A key of 0, a negative key or one above 167 fails the same way.
		// IllegalArgumentException is unchecked, so the compiler does not force callers to catch
		// it, and a bad key propagates up to whoever asked for the screen.
		throw new IllegalArgumentException("unknow fragments key :"+fragments );
		
	}

}
