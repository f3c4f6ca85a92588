/*
 * Records the last-seen patch MD5 for each patch key in SettingsStore and reports a patchDailyUsed
 * stat when that MD5 changes. The key comes from patchManager.buildPatchKey applied to the patch's
 * SDK version and builder number, and the stat carries that key plus dailyUsage. Running twice
 * with the same MD5 and patch info reports only once, because the first run stores the MD5 before
 * reporting.
 */
package com.tencent.tmselfupdatesdk.patch;

import com.tencent.tmassistantbase.common.SettingsStore;
import com.tencent.tmselfupdatesdk.util.StatReporter;

class PatchDailyUsedTask implements Runnable {
	    public PatchDailyUsedTask(PatchManager patchManager, String patchMd5, PatchInfo patchInfo, String dailyUsage) {
	        this.patchManager = patchManager;
	        this.patchMd5 = patchMd5;
	        this.patchInfo = patchInfo;
	        this.dailyUsage = dailyUsage;
	    }

	    final PatchManager patchManager;
	    final String patchMd5;
	    final PatchInfo patchInfo;
	    final String dailyUsage;

	    @Override
	    public void run() {
	        // report only when the stored value for this patch has changed
	        if (!patchMd5.equals(SettingsStore.getInstance().getString(
					patchManager.buildPatchKey(patchInfo.patchSdkVersion, patchInfo.patchBuilderNum), ""))) {
	            SettingsStore.getInstance().putString(
	                    patchManager.buildPatchKey(patchInfo.patchSdkVersion, patchInfo.patchBuilderNum),
	                    patchMd5);
	            StatReporter.report("patchDailyUsed", true,new String[]{
	                    patchManager.buildPatchKey(patchInfo.patchSdkVersion, patchInfo.patchBuilderNum), (
							dailyUsage)});
	        }
	    }
	}
