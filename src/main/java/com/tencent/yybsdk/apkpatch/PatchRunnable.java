/*
 * Calls ApkPatchTask.reportResult with its task and config, printing any exception instead of
 * letting it escape run.
 */
package com.tencent.yybsdk.apkpatch;

class PatchRunnable
  implements Runnable
{
  private PatchConfig config;
  final ApkPatchTask patchTask;
  
  PatchRunnable(ApkPatchTask apkPatchTask, PatchConfig patchConfig)
  {
    patchTask = apkPatchTask;
    config = patchConfig;
  }
  
  @Override
  public void run()
  {
    try
    {
      ApkPatchTask.reportResult(patchTask, config);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
