/*
 * Two blocking helpers that log their failures rather than throw. copyAsset streams an asset to a
 * file path, and exec runs a command and returns its exit code, or -1 on failure.
 */
package com.calderel.applockpro;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellHelper {

	//asset 파일을 주어진 경로에 복사한다.
	public static void copyAsset(Context context, String asset, String path) {
		try(InputStream in = context.getAssets().open(asset);
			OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[4096];
			int read;
			// Copies in 4 KB chunks until read reports the end of the stream.
			while((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
		} catch(Exception e) {
			LogUtil.log("copyAsset failed: " + e);
		}
	}

	//명령을 실행하고 끝날때까지 기다린다.
	public static int exec(String command) {
		try {
			// waitFor blocks the calling thread until the process exits.
			return(Runtime.getRuntime().exec(command).waitFor());
		} catch(Exception e) {
			LogUtil.log("exec failed: " + e);
			return(-1);
		}
	}
}
