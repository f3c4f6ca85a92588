package com.tencent.midas.api.request;

/** Stand-in for the Midas SDK's game-coin request (see com.tencent.midas.api.APMidasPayAPI). */
public class APMidasGameRequest extends APMidasBaseRequest {
    public String saveValue = "";
}
