/*
 * Pairs an upload field name with a local file path, and turns a list of path strings into such
 * pairs.
 */
package com.dalrator.sdk.ui.module.login;

import java.util.ArrayList;
import java.util.List;

public class UploadFile {
	public String fileName;
	public String filePath;
	
	public static List getUploadFiles(List imageList){
		List files = null;
		int filesCount = 0;
		if(imageList != null && (filesCount = imageList.size()) != 0){
			files = new ArrayList();
			// One path uses "images", and more share "images[]"; null or empty input returns null,
			// not an empty list.
			String fileName = filesCount == 1 ? "images" : "images[]";
			for (int i = 0; i < filesCount; i++) {//图片
				UploadFile file = new UploadFile();
				file.fileName = fileName;
				file.filePath = (String)imageList.get(i);
				files.add(file);
			}
		}
		return files;
	}
}
