/*
 * Handles download events for a patch archive on behalf of PatchManager. On success it unzips the
 * archive into the patch directory as patch.dex, deletes the archive, and checks the extracted
 * file's MD5 against patchManager.currentPatch. A match saves the MD5 under key_patch_md5 and
 * processes any pendingRequest, while a mismatch deletes the extracted file. Each outcome is
 * reported through StatReporter, keyed by the current patch or by "null" when there is none.
 * Progress and service-invalid events are only logged.
 */
package com.tencent.tmselfupdatesdk.patch;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.download.ITMAssistantDownloadClientListener;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;
import com.tencent.tmassistantbase.util.MD5Util;
import com.tencent.tmassistantbase.util.SdkLog;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.DownloadClientManager;
import com.tencent.tmselfupdatesdk.util.StatReporter;
import com.tencent.tmselfupdatesdk.util.ZipUtil;
import com.tencent.yybsdk.apkpatch.util.FileUtils;

class PatchDownloadCallback implements ITMAssistantDownloadClientListener {
	public PatchDownloadCallback(PatchManager patchManager) {
		this.patchManager = patchManager;
	}

	final PatchManager patchManager;

	@Override
	public void OnDownloadSDKTaskProgressChanged(
			TMAssistantDownloadClient client, String url, long receiveDataLen, long totalDataLen) {
		
		TMLog.i("PatchManager",
				"mSelfPatchDownloadCallback >> OnDownloadSDKTaskProgressChanged enter");
		TMLog.i("PatchManager", "client: " + client + "; url: " + url
				+ "; receiveDataLen: " + receiveDataLen + "; totalDataLen: " + totalDataLen);
		TMLog.i("PatchManager",
				"mSelfPatchDownloadCallback >> OnDownloadSDKTaskProgressChanged exit");
	}

	@Override
	public void OnDownloadSDKTaskStateChanged(
			TMAssistantDownloadClient client, String url, int state,
			int errorCode, String errorMsg) {
		TMLog
				.i("PatchManager",
						"mSelfPatchDownloadCallback >> OnDownloadSDKTaskStateChanged.");
		TMLog.i("PatchManager", "mSelfPatchDownloadCallback" + " >> "
				+ "clientKey" + ":" + client + "," + "state" + ":" + state
				+ "," + "url" + ":" + url);

		// 4: download succeeded, 5: download failed
		if (state == 4) {
			SdkLog.info("PatchManager", "sdk更新包下载成功！");
			// currentPatch may be null here, so the stat key falls back to the literal string null
			// instead of calling buildPatchKey.
			StatReporter.report("downloadPatchSuccess", true,patchManager.currentPatch != null ? patchManager.buildPatchKey(
					patchManager.currentPatch.patchSdkVersion, patchManager.currentPatch.patchBuilderNum) : "null");
			try {
				TMAssistantDownloadClient downloadClient = DownloadClientManager.getInstance().getDownloadClient(null);
				if (downloadClient != null) {
					TMAssistantDownloadTaskInfo taskInfo = downloadClient
							.getDownloadTaskState(url);
					SdkLog.info("PatchManager", "开始解压拷贝文件. form:" + taskInfo.mSavePath
							+ ". to:" + patchManager.getPatchFilePath());
					// unzip gives every entry the name patch.dex, so each file entry overwrites
					// the previous one. ret is only logged, and the MD5 check below decides
					// whether the patch is kept.
					boolean ret = ZipUtil.unzip(taskInfo.mSavePath,
							patchManager.getPatchDir(), "patch.dex");
					// The archive is deleted whatever the unzip result.
					FileUtils.deleteFile(taskInfo.mSavePath);
					SdkLog.info("PatchManager", "解压拷贝文件" + (ret ? "成功" : "失败"));
					String expectedMd5 = patchManager.currentPatch != null ? patchManager.currentPatch.patchMD5 : null;
					String fileMd5 = MD5Util.getFileMD5(patchManager.getPatchFilePath());
					// With no expected MD5 the check is skipped and the extracted file is accepted
					// as is.
					if (expectedMd5 != null && !expectedMd5.equalsIgnoreCase(fileMd5)) {
						SdkLog.error("PatchManager", "sdk更新包MD5校验失败. expected:" + expectedMd5 + ". actual:" + fileMd5);
						FileUtils.deleteFile(patchManager.getPatchFilePath());
						// currentPatch is non-null on this branch, since expectedMd5 came from it.
						StatReporter.report("unzipPatchFailed", true, patchManager.buildPatchKey(
								patchManager.currentPatch.patchSdkVersion, patchManager.currentPatch.patchBuilderNum));
					} else {
						// Stores the expected MD5 when it is known, otherwise the MD5 computed
						// from the extracted file.
						patchManager.saveSetting("key_patch_md5", expectedMd5 != null ? expectedMd5 : fileMd5);

						if (patchManager.pendingRequest != null) {
							// Any pendingRequest held on patchManager is processed once the patch
							// file has passed the check.
							patchManager.processRequest(patchManager.pendingRequest);
						}
					}
				}
			} catch (Throwable e) {
				SdkLog.error("PatchManager", "热更新包下载成功，但是解压拷贝文件出错.");
				StatReporter.report("unzipPatchFailed", true,patchManager.currentPatch != null ? patchManager.buildPatchKey(
						patchManager.currentPatch.patchSdkVersion, patchManager.currentPatch.patchBuilderNum) : "null");
				e.printStackTrace();
			}
		} else if (state == 5) {
			SdkLog.info("PatchManager", "sdk更新包下载失败！errorCode="
					+ errorCode + ". errorMsg=" + errorMsg);
			// The failure stat carries two values: the patch key and the download error code.
			StatReporter.report("downloadPatchFailed", true, new String[]{patchManager.currentPatch != null ? patchManager.buildPatchKey(
					patchManager.currentPatch.patchSdkVersion, patchManager.currentPatch.patchBuilderNum) : "null",String.valueOf(errorCode)});
		}

		TMLog.i("PatchManager",
				"mSelfPatchDownloadCallback >> OnDownloadSDKTaskStateChanged exit");
	}

	@Override
	public void OnDwonloadSDKServiceInvalid(TMAssistantDownloadClient client) {
		TMLog.i("PatchManager",
				"mSelfPatchDownloadCallback >> OnDwonloadSDKServiceInvalid");
	}
}
