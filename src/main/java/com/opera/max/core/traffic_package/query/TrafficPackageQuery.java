/*
 * Base for one SIM slot's traffic-package query: it holds the slot's UsageInfo and flags in memory
 * and persists them in UsageStore under keys supplied by a subclass. query() asks needsQuery, runs
 * onQueryStart, then either fails at once with getSmsQuery's result when the SIM is unavailable,
 * or starts the QueryWorker, which reports back through smsQueryCallback. That callback updates
 * the flags, stores accepted usage, posts events, notifies the ResultListener and reports
 * statistics. Between queries, onTraffic deducts measured traffic from the cached usage, and
 * setManualUsage replaces it with user input; both save and post a UsageChangedEvent.
 */
package com.opera.max.core.traffic_package.query;

import android.text.TextUtils;

import com.opera.max.core.CoreConfig;
import com.opera.max.core.event.PackageQueriedEvent;
import com.opera.max.core.event.UsageChangedEvent;
import com.opera.max.core.sim.SimInfo;
import com.opera.max.core.traffic_package.QueryWorker;
import com.opera.max.core.traffic_package.QueryWorker.QueryResult;
import com.opera.max.core.traffic_package.UsageInfo;
import com.opera.max.core.traffic_package.UsageInfo.UsageRecord;
import com.opera.max.core.traffic_package.UsageInfo.UsageType;
import com.opera.max.core.traffic_package.UsageStore;
import com.opera.max.core.traffic_package.sms.DefaultSmsPackageQuery;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.PackageQueryEvent;
import com.opera.max.statistics.PackageQueryEvent.ErrorType;
import com.opera.max.statistics.PackageQueryEvent.Result;
import com.opera.max.core.util.EventBus;
import com.opera.max.util.HandlerUtils;
import com.opera.max.util.QueryTracker;
import com.opera.max.util.TimeUtils;
import com.opera.max.web.IoUtils;

public abstract class TrafficPackageQuery implements IoUtils.TrafficListener {
	protected final int slotId;
	protected final String packageKey;
	private final String idKey;
	private final String sumQueryTimeKey;
	private final String idleQueryTimeKey;
	protected final String usageFoundKey;
	protected final String queriedKey;
	private final QueryWorker queryWorker;

	/**
	 * Persisted under usageFoundKey; set by the first query result of any outcome, including
	 * failures.
	 */
	protected boolean usageFound;
	/**
	 * Persisted under queriedKey; set by the first successful query, which also posts
	 * PackageQueriedEvent once.
	 */
	protected boolean queried;
	private UsageInfo mUsageInfo;// 原始usage
	private ResultListener listener;
	/**
	 * Bytes below one 1024-byte unit carried between onTraffic calls; kept only in memory and
	 * reset to 0 by initUsage.
	 */
	private long pendingBytes = 0;

	/**
	 * User-entered totals; Integer.MIN_VALUE means none has been entered yet.
	 */
	private int sumTotalUsage;
	private int idleTotalUsage;

	private enum UsageState {
		NO_USAGE_FOUND, TOTAL_USAGE_ONLY, USED_USAGE_ONLY, IDEL_USAGE_ONLY, LEFT_USAGE_FOUND
	}

	/**
	 * Reply text marking usage entered by the user; isValidValue rejects it, so manual entries do
	 * not count as queried usage.
	 */
	private static String MANUAL_USAGE_TAG = "usage set manually";
	/**
	 * Handles every query outcome, including the immediate failure that query() sends for an
	 * unavailable SIM.
	 */
	private final QueryWorker.QueryListener smsQueryCallback = new QueryWorker.QueryListener() {
		@Override
		public void onQueryDone(int _mSlotId, UsageInfo usageInfo, QueryResult e) {
			onQueryResult();
			// usageFound is set here whatever the result, so a failed query also marks usage as
			// found.
			if (usageFound == false) {
				usageFound = true;
				UsageStore.putBoolean(_mSlotId, usageFoundKey, usageFound);
			}

			UsageStore.putInteger(_mSlotId, idKey, e.getId());
			// Only a successful result may replace usage, and canUpdateUsage can still refuse it.
			if (e.isOK()) {

				if(canUpdateUsage(usageInfo)) {
					onUsageUpdated(usageInfo);
					mUsageInfo = usageInfo.copy();
					saveUsageInfo(_mSlotId);
				}

				if (queried == false) {
					EventBus.post(new PackageQueriedEvent());
					queried = true;
					UsageStore.putBoolean(_mSlotId, queriedKey, queried);
				}

				// Posted on every success, even when the new usage was refused and the old
				// mUsageInfo is resent.
				EventBus.post(new UsageChangedEvent(_mSlotId, mUsageInfo, isAutoQuery(),
						RefreshReason.PKG_QUERY));
				// Both query times are stamped on success, regardless of which records the reply
				// contained.
				UsageStore.putLong(_mSlotId, sumQueryTimeKey, System.currentTimeMillis());
				UsageStore.putLong(_mSlotId, idleQueryTimeKey, System.currentTimeMillis());
				onQuerySuccess();
			}

			notifyListener(e, RefreshReason.PKG_QUERY);
			
			//Additional - Statistics Report
			Result usageState = Result.FAILED;
			ErrorType reportError = ErrorType.INVALID;
			if(e.isOK()){
				UsageRecord sumUsageRecord = usageInfo.getSumRecord();
				
				if(sumUsageRecord != null && sumUsageRecord.hasTotal() && sumUsageRecord.hasLeft()){
					usageState = Result.SUCCESS_WITH_TOTAL_AND_REMAINING_DATA;
				}else if (sumUsageRecord != null && sumUsageRecord.hasLeft()){
					usageState = Result.SUCCESS_WITH_ONLY_REMAINING_DATA;
				}
			}else{
				// Every failing QueryResult must be an SmsPackageQuery.SmsQueryError, otherwise
				// this cast throws ClassCastException.
				SmsPackageQuery.SmsQueryError smsError = (SmsPackageQuery.SmsQueryError) e;
				switch(smsError){
				case SEND_SMS_ERROR:
					reportError = ErrorType.SEND_SMS_ERROR;
					break;
				case RECV_SMS_TIMEOUT_ERROR:
					// Most constants map to the same name; receive timeouts count as
					// READ_SMS_ERROR, and content errors get a SERVER_ prefix.
					reportError = ErrorType.READ_SMS_ERROR;
					break;
				case NETWORK_ERROR_INQUIRY_CODE:
					reportError = ErrorType.NETWORK_ERROR_INQUIRY_CODE;
					break;
				case NETWORK_ERROR_SEND_SMS:
					reportError = ErrorType.NETWORK_ERROR_SEND_SMS;
					break;
				case CONTENT_ERROR_INQUIRY_CODE:
					reportError = ErrorType.SERVER_CONTENT_ERROR_INQUIRY_CODE;
					break;
				case CONTENT_ERROR_USAGE:
					reportError = ErrorType.SERVER_CONTENT_ERROR_USAGE;
					break;
				case SERVER_STATUS_CODE_ERROR:
					reportError = ErrorType.SERVER_STATUS_CODE_ERROR;
					break;
				case SERVER_INTERNAL_ERROR:
					reportError = ErrorType.SERVER_INTERNAL_ERROR;
					break;
				case INQUIRY_CODE_NOT_FOUND_ERROR:
					reportError = ErrorType.INQUIRY_CODE_NOT_FOUND_ERROR;
					break;
				case INQUIRY_CODE_INCORRECT_ERROR:
					reportError = ErrorType.INQUIRY_CODE_INCORRECT_ERROR;
					break;
				case INQUIRY_CODE_CHANGED_ERROR:
					reportError = ErrorType.INQUIRY_CODE_CHANGED_ERROR;
					break;
				case REQ_FORMAT_ERROR:
					reportError = ErrorType.REQ_FORMAT_ERROR;
					break;
				case MSG_MATCH_FAIL_ERROR:
					reportError = ErrorType.MSG_MATCH_FAIL_ERROR;
					break;
				case MSG_CONTENT_ERROR:
					reportError = ErrorType.MSG_CONTENT_ERROR;
					break;
				case OPERATOR_BUSY_ERROR:
					reportError = ErrorType.OPERATOR_BUSY_ERROR;
					break;
				case NOT_SUPPORT_ERROR:
					reportError = ErrorType.NOT_SUPPORT_ERROR;
					break;
				case INVALID_SLOTID_ERROR:
					reportError = ErrorType.INVALID_SLOTID_ERROR;
					break;
				default:
					reportError = ErrorType.OTHER_ERROR;
					break;
				}
			}
			// usageInfo is null when the query is skipped for an unavailable SIM
			OupengStatsReporter.getInstance().report(
					new PackageQueryEvent(
							getCarrierId(), 
							getPackageName(), 
							usageInfo != null ? usageInfo.getReply() : null, 
							getInquiryCode(), 
							usageState, 
							reportError));
			
			
			if(e.isOK()){
				QueryTracker.trackSuccess(getInquiryState(usageInfo));
			}else{
				QueryTracker.trackFailure(e.getErrorMessage());
			}
			
			
			
		}
	};
	
	
	/**
	 * Picks the first of left, total and used that is valid in the sum record; idle values are
	 * consulted only when a sum record exists but holds none of them. A null usageInfo or a null
	 * sum record gives NO_USAGE_FOUND even if idle data exists.
	 */
	private static String getInquiryState(UsageInfo usageInfo){
		UsageState state = UsageState.NO_USAGE_FOUND;
		if(usageInfo != null && usageInfo.getSumRecord() != null ){
			
			UsageRecord sumUsageRecord = usageInfo.getSumRecord();
			if(UsageInfo.isValidLeft(sumUsageRecord.left)){
				state = UsageState.LEFT_USAGE_FOUND;
			}else if(UsageInfo.isValidTotal(sumUsageRecord.total)){
				state = UsageState.TOTAL_USAGE_ONLY;
			}else if(UsageInfo.isValidUsed(sumUsageRecord.used)){
				state = UsageState.USED_USAGE_ONLY;
			}else if(usageInfo.getIdleRecord() != null){
				UsageRecord idleRecord = usageInfo.getIdleRecord();
				if(UsageInfo.isValidTotal(idleRecord.total) || UsageInfo.isValidUsed(idleRecord.used) || UsageInfo.isValidLeft(idleRecord.left)){
					state = UsageState.IDEL_USAGE_ONLY;
				}
			}
		}
		return state.name();
	}

	
	private void notifyListener(QueryResult e, RefreshReason reason) {
		if (listener != null) {
			listener.onResult(slotId, mUsageInfo, e, reason);
		}
	}

	/**
	 * Returns a DefaultSmsPackageQuery for the slot.
	 */
	public static TrafficPackageQuery create(int slotId, QueryWorker.Sender sender) {
		return new DefaultSmsPackageQuery(slotId);
	}

	/**
	 * initUsage runs here, so subclass overrides of loadUsageInfo, loadUsageFound and loadQueried
	 * execute before the subclass constructor body has set its own fields.
	 */
	protected TrafficPackageQuery(int _mSlotId, String _mPackageKey, String _mIdKey, String _mSumQueryTimeKey,
			String _mIdleQueryTimeKey, String _mUsageFoundKey, String _mQueriedKey, QueryWorker.Sender sender,
			QueryWorker.Parser parser) {
		slotId = _mSlotId;
		packageKey = _mPackageKey;
		idKey = _mIdKey;
		sumQueryTimeKey = _mSumQueryTimeKey;
		idleQueryTimeKey = _mIdleQueryTimeKey;
		usageFoundKey = _mUsageFoundKey;
		queriedKey = _mQueriedKey;

		queryWorker = QueryWorker.create(slotId, sender, parser);
		initUsage();
	}

	protected QueryWorker getQueryWorker() {
		return queryWorker;
	}

	private void saveUsageInfo(int _mSlotId) {
		UsageStore.putUsageInfo(_mSlotId, packageKey, mUsageInfo);
	}

	/**
	 * True only for usage parsed from a real reply; manually entered usage, with its reply tag,
	 * gives false.
	 */
	public boolean hasUsageInfo() {
		UsageInfo _mUsageInfo = getUsageInfo();
		if (_mUsageInfo == null)
			return false;
		return isValidValue(_mUsageInfo.getReply());
	}

	public abstract boolean isSupported();

	public void reset() {
		assert false;
	}

	public void onSmsSent(String content) {
	}

	public void onSmsFailed(String originNumber) {
	}

	public void onError(String error) {
	}

	/**
	 * Returns null unless a subclass overrides it; the statistics report passes the value on
	 * unchanged.
	 */
	public String getInquiryCode() {
		return null;
	}

	public void onSmsReceived(String content) {
	}

	public boolean startQuery(String address, String content, String time, QueryWorker.ReplyCallback callback) {
		return false;
	}

	public void reportInaccurate(String usageAmmount, QueryWorker.InaccurateCallback callback) {
		assert false;
	}

	public boolean isAvailable() {
		assert false;
		return true;
	}

	/**
	 * Case-insensitive, so the manual tag in any letter case is rejected.
	 */
	protected boolean isValidValue(String _mAmount) {
		return !TextUtils.isEmpty(_mAmount) && !_mAmount.equalsIgnoreCase(MANUAL_USAGE_TAG);

	}

	protected void addWorkerListener(QueryWorker.WorkerListener workerListener) {
		queryWorker.addListener(workerListener);
	}

	/**
	 * Reloads all persisted state and drops in-memory pendingBytes; loadUsageInfo guarantees
	 * mUsageInfo is non-null afterwards.
	 */
	private void initUsage() {
		mUsageInfo = loadUsageInfo();
		usageFound = loadUsageFound();
		queried = loadQueried();
		pendingBytes = 0;
		queryWorker.init();
		sumTotalUsage = loadSumTotalUsage();
		idleTotalUsage = loadIdleTotalUsage();
	}

	protected UsageInfo loadUsageInfo() {
		UsageInfo usageInfo = UsageStore.getUsageInfo(slotId, packageKey);
		if (usageInfo == null) {
			usageInfo = new UsageInfo();
		}
		return usageInfo;
	}

	protected boolean loadUsageFound() {
		return UsageStore.getBoolean(slotId, usageFoundKey, false);
	}

	protected boolean loadQueried() {
		return UsageStore.getBoolean(slotId, queriedKey, false);
	}
	
	private int loadSumTotalUsage(){
		return UsageStore.getInt(slotId, "USER_INPUT_SUM_TOTAL_USAGE", Integer.MIN_VALUE);
	}
	
	private int loadIdleTotalUsage(){
		return UsageStore.getInt(slotId, "USER_INPUT_IDLE_TOTAL_USAGE", Integer.MIN_VALUE);
	}
	
	/**
	 * Only totals passing isValidTotal replace the stored ones, so an invalid value keeps the
	 * earlier input.
	 */
	private void saveTotalUsage(int sumTotal, int idleTotal){
		if(UsageInfo.isValidTotal(sumTotal)){
			this.sumTotalUsage = sumTotal;
			UsageStore.putInt(slotId, "USER_INPUT_SUM_TOTAL_USAGE", sumTotalUsage);
		}
		if(UsageInfo.isValidTotal(idleTotal)){
			this.idleTotalUsage = idleTotal;
			UsageStore.putInt(slotId, "USER_INPUT_IDLE_TOTAL_USAGE", idleTotalUsage);
		}
	}

	protected abstract QueryResult getQueryResult();

	/**
	 * Discards unsaved in-memory changes by reloading from the store, then announces the reloaded
	 * usage as AUTO_REFRESH.
	 */
	public void refresh() {
		initUsage();
		EventBus.post(
				new UsageChangedEvent(slotId, mUsageInfo, isAutoQuery(), RefreshReason.AUTO_REFRESH));
	}

	@Override
	public void onTraffic(final long bytes) {
		// The deduction runs on the handler thread, where the other usage updates happen.
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				// With neither sum nor idle usage known, the bytes are dropped without being added
				// to pendingBytes.
				if (!hasSumUsage() && hasIdleUsage() == false)
					return;
				// The total is split into whole 1024-byte units plus a carried remainder, for
				// example 3000 new bytes plus 200 pending give 3 units and 128 pending.
				long diff = bytes + pendingBytes;
				long bytesMB = diff / 1024;
				pendingBytes = diff % 1024;

				CoreConfig config = CoreConfig.getInstance();
				// Idle allowance is consumed first, and only while the current time falls inside
				// the configured idle period.
				boolean consumeLeftIdle = hasIdleUsage()
						&& TimeUtils.isInPeriod(config.getIdleStart(), config.getIdleEnd());

				if (consumeLeftIdle) {
					UsageRecord idleRecord = mUsageInfo.getIdleRecord();
					if (idleRecord.left >= 0) {
						if (idleRecord.left >= bytesMB) {
							idleRecord.left -= bytesMB;
							idleRecord.used += bytesMB;
							bytesMB = 0;
						} else {
							// For example, with idle left 2 and 5 units, idle becomes fully used
							// and 3 units fall through to the sum record.
							bytesMB -= idleRecord.left;
							idleRecord.left = 0;
							idleRecord.used = idleRecord.total;
						}
					}
				}

				if (bytesMB > 0 && mUsageInfo.getSumRecord() != null) {
					UsageRecord record = mUsageInfo.getSumRecord();
					// Negative used and Integer.MIN_VALUE left mean unknown and are left alone; a
					// known left value can go below zero.
					if (record.used >= 0) {
						record.used += bytesMB;
					}
					if (record.left != Integer.MIN_VALUE) {
						record.left -= bytesMB;
					}
				}

				saveUsageInfo(slotId);
				EventBus.post(new UsageChangedEvent(slotId, mUsageInfo, isAutoQuery(),
						RefreshReason.BG_UPDATE));
				notifyListener(getQueryResult(), RefreshReason.BG_UPDATE);

			}
		});
	}
	
	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	public abstract String getPackageName();

	public abstract String getCarrierId();

	public abstract String getQueryCode();

	/**
	 * Returns without doing anything when needsQuery is false, so onQueryStart runs only for real
	 * attempts.
	 */
	public void query() {
		if (!needsQuery()) {
			return;
		}
		onQueryStart();
		
		if (SimInfo.isUnavailable(SimInfo.getInstance().getState(slotId))) {
			// A null usageInfo is passed here, so the callback must not dereference it on the
			// failure path.
			smsQueryCallback.onQueryDone(slotId, null, getSmsQuery());
		}else{
			queryWorker.startQuery(smsQueryCallback);
		}
	}

	public abstract boolean isAutoQuery();

	public abstract QueryResult getFirstResult();

	protected abstract boolean needsQuery();

	public abstract QueryResult getSmsQuery();

	protected void onQueryStart() {
	}

	protected void onQuerySuccess() {
	}

	protected void onQueryResult() {
	}

	protected void onUsageUpdated(UsageInfo usageInfo) {
	}

	protected Integer loadLastId() {
		return UsageStore.getInteger(slotId, idKey);
	}

	
	/**
	 * Returns the last stored query time in milliseconds, or -1 when none exists or the type is
	 * neither sum nor idle.
	 */
	public long getQueryTime(UsageType usageType) {
		long queryTime = -1;
		if (usageType.isSum()) {
			queryTime = UsageStore.getLong(slotId, sumQueryTimeKey, -1L);
		} else if (usageType.isIdle()) {
			queryTime = UsageStore.getLong(slotId, idleQueryTimeKey, -1L);
		}
		return queryTime;
	}

	/**
	 * Still -1 when neither record has ever been queried or entered.
	 */
	public long getLatestQueryTime() {
		return Math.max(getQueryTime(UsageType.SUM), getQueryTime(UsageType.IDLE));
	}

	public boolean isUsageFound() {
		return usageFound;
	}

	/**
	 * Query times are also stamped by manual input, so manually entered usage makes this true.
	 */
	public boolean hasAnyUsage() {
		return usageFound || getQueryTime(UsageType.SUM) != -1
				|| getQueryTime(UsageType.IDLE) != -1;
	}

	public interface ResultListener {
		public void onResult(int slotId, UsageInfo info, QueryResult e,
				RefreshReason refreshReason);
	}

	public UsageInfo getUsageInfo() {
		return mUsageInfo;
	}
	
	
	/**
	 * Gives the user-entered total, or Integer.MIN_VALUE when none was entered or the type is
	 * neither sum nor idle.
	 */
	public int getTotalUsage(UsageType usageType){
		if(usageType.isSum()){
			return sumTotalUsage;
		}else if(usageType.isIdle()){
			return idleTotalUsage;
		}
		return Integer.MIN_VALUE;
	}
	
	public interface QueryCallback {
		public void onReply(int slotId, String address, String content, long time);
	}

	public enum RefreshReason {
		INITIALIZE,
		PKG_QUERY,
		USER_INPUT,
		AUTO_REFRESH,
		BG_UPDATE; // background traffic update

		public boolean isPkgQuery() {
			return this == PKG_QUERY;
		}

		public boolean isBgUpdate() {
			return this == BG_UPDATE;
		}
	}
	
	
	/**
	 * Once the stored sum has a known left value of zero or below, a new result is accepted only
	 * if it has a sum record whose left is known and non-zero. For example, stored left 0 and new
	 * left 0 give false, while new left 500 gives true.
	 */
	private boolean canUpdateUsage(UsageInfo usageInfo){
		if (hasSumUsage()
				&& mUsageInfo.getSumRecord().left != Integer.MIN_VALUE && mUsageInfo.getSumRecord().left <= 0) {
			if(usageInfo.getSumRecord() == null || usageInfo.getSumRecord().left == 0 || usageInfo.getSumRecord().left == Integer.MIN_VALUE){
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Needs any of total, used or left in the sum record; unlike hasIdleUsage, it ignores the
	 * enabled flag.
	 */
	public boolean hasSumUsage(){
		if (mUsageInfo != null) {
			UsageRecord sumRecord = mUsageInfo.getSumRecord();
			if (sumRecord != null
					&& (sumRecord.hasTotal() || sumRecord.hasUsed() || sumRecord.hasLeft())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The idle record counts only when its enabled flag is set, which setManualUsage takes from
	 * unlimit.
	 */
	public boolean hasIdleUsage() {
		if (mUsageInfo != null) {
			UsageRecord idleRecord = mUsageInfo.getIdleRecord();
			if (idleRecord != null && idleRecord.enabled
					&& (idleRecord.hasTotal() || idleRecord.hasUsed() || idleRecord.hasLeft())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both records are replaced whatever hasSum and hasIdle say; those flags only decide which
	 * query times are stamped. The reply becomes the manual tag, so hasUsageInfo turns false
	 * afterwards, and the returned object is the internal mUsageInfo.
	 */
	public UsageInfo setManualUsage(boolean hasSum, int totalUsage,
			int usedUsage, int leftUsage, boolean hasIdle, int idleTotalUsage,
			int idleUsage, int idleLeftUsage, boolean unlimit) {

		mUsageInfo.setReply(MANUAL_USAGE_TAG);
		mUsageInfo.setRecord(new UsageRecord("", totalUsage, usedUsage, leftUsage, 0,
				UsageType.SUM, true, null));
		mUsageInfo.setRecord(new UsageRecord("", idleTotalUsage, idleUsage,
				idleLeftUsage, 0, UsageType.IDLE, unlimit, null));

		saveUsageInfo(slotId);
		saveTotalUsage(totalUsage, idleTotalUsage);
		EventBus.post(new UsageChangedEvent(slotId, mUsageInfo,
				isAutoQuery(), RefreshReason.USER_INPUT));
		if (hasSum) {
			UsageStore.putLong(slotId, sumQueryTimeKey,
					System.currentTimeMillis());
		}
		if (hasIdle) {
			UsageStore.putLong(slotId, idleQueryTimeKey,
					System.currentTimeMillis());
		}
		// The listener receives getQueryResult's value with reason USER_INPUT after the store and
		// event are updated.
		notifyListener(getQueryResult(), RefreshReason.USER_INPUT);

		return mUsageInfo;
	}
}
