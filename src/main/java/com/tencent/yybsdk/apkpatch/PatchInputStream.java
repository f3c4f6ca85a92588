/*
 * Parses a patch file sequentially and big-endian, as DataInputStream reads. The caller reads the
 * header first, then the new and old file lists, then walks the entries. nextEntry reads one
 * entry's metadata, after which readEntryData or skipEntryData consume its payload. The current
 * header and entry are kept as state, so calls must follow that order, and totalBytesRead
 * accumulates what each read consumes.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.zip.ItemExtra;
import com.tencent.yybsdk.apkpatch.zip.ItemHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchInputStream
  extends DataInputStream
  implements PatchSource
{
  /**
   * Bytes of the current entry's payload consumed by readEntryData; every nextEntry resets it to
   * 0.
   */
  public int entryBytesRead;
  private PatchEntry entry;
  private int entrysCount = 0;
  private PatchFileEntry fileEntry;
  private PatchHeader header;
  private List<EntryInfo> newFileList;
  private List<BsdiffRecord> oldFileList;
  private long totalBytesRead = 0L;
  
  public PatchInputStream(InputStream inputStream)
  {
    super(inputStream);
  }
  
  /**
   * Stored entries (method 0) use the uncompressed size and all others use the compressed size.
   * When flag bit 3 is set and a descriptor with that signature was read, the descriptor's size
   * replaces the header's.
   */
  public int getEntrySize(PatchEntry patchEntry)
  {
    // 1347094280 == 0x504B0708, the zip data descriptor signature
    if (patchEntry.header.compressionMethod == 0)
    {
      if (((entry.header.flags & 0x8) == 8) && (patchEntry.extra != null) && (patchEntry.extra.signature == 1347094280)) {
        return patchEntry.extra.uncompressedSize;
      }
      return patchEntry.header.uncompressedSize;
    }
    if (((entry.header.flags & 0x8) == 8) && (patchEntry.extra != null) && (patchEntry.extra.signature == 1347094280)) {
      return patchEntry.extra.compressedSize;
    }
    return patchEntry.header.compressedSize;
  }
  
  public int getEntryCount()
  {
    return entrysCount;
  }
  
  /**
   * Never reads past the current entry's end and returns -1 once that end is reached. Example:
   * with a size of 100, 60 bytes already read and a length of 64, it asks the stream for at most
   * 40 bytes. Throws when no entry is current, including after nextEntry has returned null.
   */
  public int readEntryData(byte[] buffer, int offset, int length)
    throws IOException
  {
    if (entry == null) {
      throw new IOException("getNextEntryHeader first");
    }
    int remaining = entry.size - entryBytesRead;
    if (remaining <= 0) {
      return -1;
    }
    int count = read(buffer, offset, remaining < length ? remaining : length);
    if (count > 0) {
      entryBytesRead += count;
    }
    totalBytesRead += count;
    return count;
  }
  
  public EntryFlag readEntryFlag()
    throws IOException
  {
    EntryFlag entryFlag = new EntryFlag();
    entryFlag.value = readByte();
    totalBytesRead += 1L;
    return entryFlag;
  }
  
  /**
   * Reads a local header, then a descriptor if flag bit 3 is set, then a type byte; only type 2 is
   * followed by an int offset and an int size. Leaves the current entry used by readEntryData
   * unchanged.
   */
  public PatchFileEntry readFileEntry()
    throws IOException
  {
    fileEntry = new PatchFileEntry();
    fileEntry.header = new ItemHeader();
    fileEntry.header.readFrom(this);
    if ((fileEntry.header.flags & 0x8) == 8)
    {
      fileEntry.extra = new ItemExtra();
      fileEntry.extra.readFrom(this);
    }
    fileEntry.type = readByte();
    if (fileEntry.type == 2)
    {
      fileEntry.dataOffset = readInt();
      fileEntry.dataSize = readInt();
    }
    totalBytesRead += fileEntry.getLength();
    return fileEntry;
  }
  
  /**
   * Versions 32 and 64 store the digests in oldDigest and newDigest; any other version uses the
   * legacy fields. Each size is checked as it is read. The package name length and the item count
   * must be positive, and the version name may be empty but not negative. Version 64 adds three
   * more ints, all of which must be positive. Any bad value throws an IOException naming it.
   */
  public PatchHeader readPatchHeader()
    throws IOException
  {
    header = new PatchHeader();
    header.magic = readUnsignedShort();
    header.headerType = readShort();
    header.version = readShort();
    byte[] oldDigest = new byte[32];
    readFully(oldDigest, 0, 32);
    if ((header.version != 32) && (header.version != 64)) {
      header.legacyOldDigest = oldDigest;
    } else {
      header.oldDigest = oldDigest;
    }
    byte[] newDigest = new byte[32];
    readFully(newDigest, 0, 32);
    if ((header.version != 32) && (header.version != 64)) {
      header.legacyNewDigest = newDigest;
    } else {
      header.newDigest = newDigest;
    }
    header.localVersionCode = readInt();
    header.packageNameSize = readShort();
    if (header.packageNameSize <= 0) {
      throw new IOException("patchFileHeader.packageNameSize = " + header.packageNameSize);
    }
    byte[] packageNameBytes = new byte[header.packageNameSize];
    readFully(packageNameBytes, 0, header.packageNameSize);
    header.packageName = packageNameBytes;
    header.localVersionNameSize = readShort();
    if (header.localVersionNameSize > 0)
    {
      byte[] versionNameBytes = new byte[header.localVersionNameSize];
      readFully(versionNameBytes, 0, header.localVersionNameSize);
      header.localVersionName = versionNameBytes;
    }
    else if (header.localVersionNameSize < 0)
    {
      throw new IOException("patchFileHeaderV2.localVersionNameSize = " + header.localVersionNameSize);
    }
    header.fileItemCount = readInt();
    if (header.fileItemCount <= 0) {
      throw new IOException("patchFileHeaderV2.fileItemCount = " + header.fileItemCount);
    }
    if (header.version == 64)
    {
      header.newApkSize = readInt();
      if (header.newApkSize <= 0) {
        throw new IOException("patchFileHeaderV2.newApkSize = " + header.newApkSize);
      }
      header.diffFileCount = readInt();
      if (header.diffFileCount <= 0) {
        throw new IOException("patchFileHeaderV2.diffFileCount = " + header.diffFileCount);
      }
      header.oldMergeTotalSize = readInt();
      if (header.oldMergeTotalSize <= 0) {
        throw new IOException("patchFileHeaderV2.oldMergeTotalSize = " + header.oldMergeTotalSize);
      }
    }
    totalBytesRead += header.localVersionNameSize + 164 + header.packageNameSize;
    return header;
  }
  
  /**
   * Reads diffFileCount records, each an int, a byte and two ints (13 bytes). EntryInfo receives
   * the byte last. The count is only read for version 64, so other versions yield an empty list.
   */
  public List<EntryInfo> readNewFileList()
    throws IOException
  {
    newFileList = new ArrayList(header.diffFileCount);
    for (int index = 0; index < header.diffFileCount; index++)
    {
      int first = readInt();
      byte type = readByte();
      int second = readInt();
      int third = readInt();
      EntryInfo entryInfo = new EntryInfo(first, second, third, type);
      newFileList.add(entryInfo);
    }
    return newFileList;
  }
  
  /**
   * Requires readPatchHeader first. Once fileItemCount entries have been returned, it returns null
   * and clears the current entry. The previous payload must be consumed before the next call,
   * because the next header is read from the current stream position.
   */
  public PatchEntry nextEntry()
    throws IOException
  {
    if (header == null) {
      throw new IOException("PatchHeader is null.");
    }
    if (entrysCount >= header.fileItemCount)
    {
      entryBytesRead = 0;
      entry = null;
      return null;
    }
    entry = new PatchEntry();
    entry.header = new ItemHeader();
    entryBytesRead = 0;
    entry.header.readFrom(this);
    // flag bit 3: sizes are given in a trailing data descriptor
    if ((entry.header.flags & 0x8) == 8)
    {
      entry.extra = new ItemExtra();
      entry.extra.readFrom(this);
    }
    entry.flag = readByte();
    entry.size = getEntrySize(entry);
    entrysCount += 1;
    // The extra 1 counts the flag byte read above.
    totalBytesRead += entry.getLength() + 1;
    return entry;
  }
  
  /**
   * Uses the same 13-byte record layout as readNewFileList, wrapped as BsdiffRecord.
   */
  public List<BsdiffRecord> readOldFileList()
    throws IOException
  {
    oldFileList = new ArrayList(header.diffFileCount);
    for (int index = 0; index < header.diffFileCount; index++)
    {
      int first = readInt();
      byte type = readByte();
      int second = readInt();
      int third = readInt();
      BsdiffRecord bsdiffRecord = new BsdiffRecord(first, second, third, type);
      oldFileList.add(bsdiffRecord);
    }
    return oldFileList;
  }
  
  /**
   * Skips the current entry's whole payload without reading it and returns what skip reports.
   */
  public long skipEntryData()
    throws IOException
  {
    if (entry == null) {
      throw new IOException("getNextEntryHeader first");
    }
    totalBytesRead += entry.size;
    return skip(entry.size);
  }
  
  public long getTotalBytesRead()
  {
    return totalBytesRead;
  }
}
