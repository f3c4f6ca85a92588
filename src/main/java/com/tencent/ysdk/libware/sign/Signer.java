/*
 * Makes a signature from the FileHash string digest of the caller's prepared text; any change to
 * its order or content changes the signature.
 */
package com.tencent.ysdk.libware.sign;

import com.tencent.ysdk.libware.hash.FileHash;

/**
 * Signs pay parameters: the caller's text already holds the game's sig among the sorted pieces,
 * so its digest is the signature.
 */
public class Signer {
    public String sign(String text) {
        return FileHash.stringHash(text);
    }
}
