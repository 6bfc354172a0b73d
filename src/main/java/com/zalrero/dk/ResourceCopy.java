/*
 * Extracts chosen asset folders and files from the APK zip into a destination directory, and
 * decides when that copy is stale. CheckVersion compares the version string in the destination's
 * version.dat with the APK version supplied by the caller. It also compares the APK file's
 * modification time with the time recorded in Install.dat. A missing destination version, a newer
 * APK version or a newer install wipes the directory and copies again. The copy writes Install.dat
 * only after the whole archive is processed, so the next check sees the current install time.
 */
package com.zalrero.dk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class ResourceCopy 
{
	/**
	 * Asset entries inside the APK zip carry this prefix; it is stripped so files land relative to
	 * the destination directory.
	 */
	public static final String STR_ASSETS_PREFIX = "assets/";
	/**
	 * Matching is by prefix on the stripped name, so "map" also selects an entry such as
	 * "maps/a.bin", and "version.dat" is copied so GetDstVersion can read it later.
	 */
	public static final String[] strAssetFlags = { "ani", "ini", "script", "fonts", "version.dat","data","map","puzzlesave" };
	/**
	 * Returns true whether or not extraction succeeded, since the copy result is not examined.
	 */
	public static boolean CheckVersion(String strApkPath,String strDstPath,String strApkVersion)
	{
		CrazyHordeActivity.GetInstance().showLoading(CrazyHordeActivity.GetInstance().getString(R.string.resouce_extract));
		Log.v("zalrero", strApkPath+","+strDstPath);
		String strDstVersion = GetDstVersion(strDstPath);
		if( strDstVersion == null )
		{
			CopyResourceFromApkToDst(strApkPath, strDstPath);
		}
		else
		{
			Log.v("zalrero",strDstVersion+","+strApkVersion);
			// Versions compare as strings, character by character: "1.2" counts as newer than
			// "1.10" because '2' > '1' at index 2.
			if( strApkVersion.compareTo(strDstVersion) > 0 )
			{
				deleteDirectory(strDstPath);
				CopyResourceFromApkToDst(strApkPath, strDstPath);	
			}
			else
			{
				try
				{					
					// re-extract when the APK was installed after the last extraction
					if( GetAppInstallTime() > GetOldAppInstallTime(strDstPath) )
					{
						deleteDirectory(strDstPath);
						CopyResourceFromApkToDst(strApkPath, strDstPath);
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}				
			}
		}
		return true;
	}
	/**
	 * Reports whether the APK file is newer than the time stored in Install.dat under strDstPath.
	 */
	public static boolean bCopyResWithNewInstall(String strDstPath) throws PackageManager.NameNotFoundException
	{

		return strDstPath != "" && GetAppInstallTime() > GetOldAppInstallTime(strDstPath);
	}
	/**
	 * Uses the APK file's last-modified time in milliseconds as the install time, so a reinstall
	 * that replaces the file yields a larger value.
	 */
	public static long GetAppInstallTime()throws PackageManager.NameNotFoundException
	{
		long installedTime;
		PackageManager pm = CrazyHordeActivity.GetInstance().getPackageManager();
		ApplicationInfo appInfo = pm.getApplicationInfo
				(CrazyHordeActivity.GetInstance().getPackageName(), 0); 
		String appFile = appInfo.sourceDir; 
		installedTime = (new File(appFile)).lastModified(); 
		Log.i("crazyhorde", " GetAppInstallTime" + installedTime);
		return installedTime;
	}
	
	/**
	 * Writes the install time as decimal text; IO errors are swallowed, and a write that fails
	 * leaves no newer marker, so the next check extracts again.
	 */
	public static void WriteAppInstallTime(String strDstPath)		throws PackageManager.NameNotFoundException
	{
		String fileName,sText;
		try
		{
			if (strDstPath != "")
			{
				fileName = "Install.dat";
				File saveFile = new File(strDstPath,fileName);
				sText = String.valueOf(GetAppInstallTime());
				FileOutputStream outStream = new FileOutputStream(saveFile);
				try {
					outStream.write(sText.getBytes());
				} finally {
					outStream.close();
				}
			}
		} catch (IOException e)
		{
		}	
		
	}
	
	/**
	 * Returns 0 when Install.dat is absent or empty, so any real APK time counts as newer and forces
	 * extraction.
	 */
	public static long GetOldAppInstallTime(String strDstPath)
	{
		String fileName;
		long loldInstallTime = 0;
		
		// Appending the separator makes "dir" and "dir/" both resolve to "dir/Install.dat".
		if(strDstPath.endsWith(File.separator) == false)
		{
			strDstPath = strDstPath + File.separator;
		}
		fileName = strDstPath + "Install.dat";
		File dirFile = new File(fileName);
		if(dirFile.exists())
		{
			String strInstallTime =  readFileSdcard(fileName);
			// Text that is not a plain number makes parseLong throw NumberFormatException, which
			// is not caught here.
			if(strInstallTime != null && !strInstallTime.isEmpty())
				loldInstallTime = Long.parseLong(strInstallTime);
		}
		return loldInstallTime;
	}
	
	/**
	 * Reads the file in a single read sized by available() and decodes it as UTF-8; any exception
	 * yields "", which GetOldAppInstallTime treats as 0.
	 */
	public static String readFileSdcard(String fileName)
	{
		String res = "";
		try 
		{
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Returns null when version.dat is absent or Ini throws IOException, which makes CheckVersion
	 * do a fresh copy.
	 */
	public static String GetDstVersion(String strDstPath)
	{
		String fileName;
		if(strDstPath.endsWith(File.separator) == false)
		{
			strDstPath = strDstPath + File.separator;
		}
		fileName = strDstPath + "version.dat";
		File dirFile = new File(fileName);
		if(dirFile.exists())
		{
			try {
				Ini ver = new Ini(fileName);
				return ver.getValue("version");
			} catch (IOException e) {
			}
		}
		return null;
	}
	/**
	 * Reads version.dat from the packaged assets through the asset manager; strApkPath plays no
	 * part, and "0" is returned when opening or parsing throws IOException.
	 */
	public static String GetApkVersion(String strApkPath)
	{
		String version = "0";
		try 
		{
			InputStream is = CrazyHordeActivity.GetInstance().getAssets().open("version.dat");
			Ini ver = new Ini(is);
			version = ver.getValue("version");
			
		} catch (IOException e) 
		{
		}
		return version;
	}
	private static boolean CopyResourceFromApkToDst(String strApkPath,String strDstPath)
	{
		int nBufferLen = 32768;
		ZipFile	zipFile = null;
		try 
		{
			byte[] readBuffer = new byte[nBufferLen];
			Log.v("zalrero", " CopyResourceFromApkToDst strApkPath="+strApkPath+" strDstPath="+strDstPath);
			
			// The APK is opened directly as a zip so entries under assets/ can be streamed to
			// disk.
			zipFile = new ZipFile(strApkPath);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			
			while (zipEntries.hasMoreElements()) 
			{
				ZipEntry zipEntry = zipEntries.nextElement();
				String strEntryName = zipEntry.getName();
				Log.v("zalrero", " strEntryName1="+strEntryName);

				if (strEntryName.startsWith(STR_ASSETS_PREFIX)) 
				{
					// Strips the prefix, e.g. "assets/ini/a.ini" becomes "ini/a.ini".
					strEntryName = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length());
					boolean bNeedExtract = false;					
					for (String strFlag : strAssetFlags) 
					{
						if (strEntryName.startsWith(strFlag)) 
						{
							bNeedExtract = true;
							break;
						}
					}
					
					if (bNeedExtract) 
					{
						Log.v("zalrero", " strEntryName2="+strEntryName);
						File outputFile;

						if (zipEntry.isDirectory()) 
						{
							// Directory entry names end in '/', which is dropped: "map/" becomes
							// strDstPath + "/map".
							String dirName = strDstPath + File.separator
									+ strEntryName.substring(0, strEntryName.length() - 1);
							File f = new File(dirName);
							if (!f.exists()) 
							{
								f.mkdirs();
							}
							continue;
						}
						
						String strOutFile = strDstPath + File.separator	+ strEntryName;
						// Keeps everything up to and including the last separator, e.g.
						// "dst/ani/x.png" gives "dst/ani/", which is created before the file.
						String strOutPath = strOutFile.substring(0,strOutFile.lastIndexOf(File.separator)+1);
						outputFile = new File(strOutPath);
						Log.v("zalrero", " strOutPath="+strOutPath);
					
						if( !outputFile.exists() )
							outputFile.mkdirs();						
					
						outputFile = new File(strOutFile);
						if(!outputFile.exists())
							outputFile.createNewFile();
										
						InputStream zipInputStream = zipFile.getInputStream(zipEntry);					
						FileOutputStream fos = new FileOutputStream(outputFile);
						
						// Copies in 32 KB chunks until read signals end of stream with -1.
						while (true)
						{
							int nCount = zipInputStream.read(readBuffer, 0,	nBufferLen);
							if (nCount == -1)
								break;

							fos.write(readBuffer, 0, nCount);
						}						
						fos.flush();
						fos.close();
						zipInputStream.close();
					}
				}
			}
			// Install.dat is written only when no IOException occurred; after a failure it stays
			// missing, reads as 0, and forces re-extraction on the next check.
			zipFile.close();
			try {
				WriteAppInstallTime(strDstPath);
			} catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		} catch (IOException e) 
		{
			 System.out.println("exception:"+e);
			 e.printStackTrace();
			 if (zipFile != null)
				 try { zipFile.close(); } catch (IOException e2) {}
			 // Any IOException aborts the whole extraction after closing the zip.
			 return false;
		}
		return true;
	}
	/**
	 * Deletes depth-first, recursing into subdirectories; it stops at the first failed delete and
	 * returns false, and also returns false when the path does not exist or is not a directory.
	 */
	static public  boolean deleteDirectory(String dir) {  
		if(dir=="user")
			return true;
		Log.v("zalrero", "deleteDir=%s"+dir);
		
		if(dir.endsWith(File.separator) == false)
		{
			dir = dir + File.separator;
		} 
		File dirFile = new File(dir);  
		        if(dirFile.exists() == false || dirFile.isDirectory() == false){  
		            return false;  
		        }  
		  
		boolean bSuccess = true;  
		        File[] files = dirFile.listFiles();  
		        for(File file : files){  
		            if(file.isFile()){  
		                Log.v("zalrero", "delete "+ dirFile.getName()+" "+file.getName());
		                bSuccess = file.delete();
		                if (!bSuccess)
		                    break;  
		            }
		            else{  
		        		bSuccess = deleteDirectory(file.getAbsolutePath());  
		                if (!bSuccess)
		                    break;  
		            }  
		        }  

		        if (!bSuccess)	return false;  
	  
		if(dir == ".zalrero_dk")
			return true;
			return dirFile.delete();  
	} 
}
