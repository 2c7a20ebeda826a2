package kr.co.pelvatix.mobile.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers for Storage Access Framework documents and for plain files.
 */
public class FileUtil {

	/**
	 * document provider 로부터 얻어진 uri 로 파일생성.
	 * 
	 * @param tree	         document provider 로 부터 얻어진 파일 or 디렉토리 tree uri
	 * @param displayName    파일명
	 * @param sourcePath 	 원본 파일 path
	 */
	public static DocumentFile createFileInDocument(Context context, Uri tree, String displayName, String mimeType, String sourcePath){
		return createFileInDocument(context, tree, displayName, mimeType, sourcePath, null);
	}
	
	/**
	 * document provider 로부터 얻어진 uri 로 파일생성.
	 * 
	 * @param tree	         document provider 로 부터 얻어진 파일 or 디렉토리 tree uri
	 * @param displayName    파일명
	 * @param sourcePath 	 원본 파일 path
	 */
	public static DocumentFile createFileInDocument(Context context, Uri tree, String displayName, String mimeType, String sourcePath, String createSubPath)
	{
		FileInputStream inputStream 	= null;
		OutputStream outputStream 	= null;

		DocumentFile document 			= DocumentFile.fromTreeUri(context, tree);
		
		// 하위 디렉토리가 없으면 생성한다.
		if(!TextUtils.isEmpty(createSubPath)) {
			// Empty segments from leading, trailing or doubled separators are skipped below. Each
			// remaining segment is reused if present, otherwise created.
			String[] subPathList = createSubPath.split(File.separator);
			
			for(int i=0; i<subPathList.length; i++) {
				String subPath = subPathList[i];
				if(TextUtils.isEmpty(subPath)) continue;
				
				DocumentFile tempDocument = document.findFile(subPath);
				if(tempDocument == null) {
					document = document.createDirectory(subPath);
				}else {
					document = tempDocument;
				}
			}
		}
		
		//document 의 서브디렉토리 과 하위아이템들을 탐색해서 찾아볼 수 있고, 생성할 수도 있다.
		DocumentFile createdDocumentFile 	= document.createFile((mimeType==null?"application/*":mimeType), displayName);

		// Any exception during the copy is printed, the created document is deleted and null
		// is returned.
		boolean copyFailed = false;
		try{		
			// 생성된 파일로 FileOutputStream 객체를 얻어서 쓰기할 수 있는 오픈.
			outputStream 			= context.getContentResolver().openOutputStream( createdDocumentFile.getUri());

			// 외부 저장소 원본 파일
			File srcFile = new File(sourcePath);
			if (sourcePath != null) {
				srcFile.exists();
			}

			// save to SD
			inputStream = new FileInputStream(srcFile);

			// 읽어서 쓰기
			if ( outputStream != null ){
				// Copies in 1 KB chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int read;
				while((read = inputStream.read(buffer)) != -1){
					outputStream.write(buffer, 0, read);
				}
			}


		} catch ( Exception e) {
			e.printStackTrace();
			copyFailed = true;
		} finally { 
			try { 
				if ( inputStream != null) 
					inputStream.close(); 
				// Flushes before closing so buffered bytes reach the provider.
				if ( outputStream != null ) {
					outputStream.flush(); 
					outputStream.close(); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  

		if (copyFailed) {
			if (createdDocumentFile != null) createdDocumentFile.delete();
			return null;
		}
		return createdDocumentFile;
	}
	
	/**
	 * previewDocFile_uri 디렉토리에 displayNamePath 이름의 파일이 있는지 유무 체크
	 * 
	 * @param previewDocFile_uri	체크하려는 디렉토리
	 * @param displayNamePath		체크하려는 파일
	 */
	public static DocumentFile isExistFileInDocument(Context context, Uri previewDocFile_uri, String displayNamePath) {
		DocumentFile documentFile 	= DocumentFile.fromTreeUri(context, previewDocFile_uri);
		
		// Searches direct children only, by display name. Returns null when none matches.
		return documentFile.findFile(displayNamePath);
	}	
	
	/** 하위 디렉토리까지 recursive remove */
	public static void setDirEmpty(String sPath){                                                                                        
		File dir = new File(sPath);                                                   
		File[] childFileList = dir.listFiles();

		if(dir.exists()){

			// Children are deleted depth-first before the directory itself, because File.delete
			// removes only empty directories.
			for(File childFile : childFileList){                                                                            
				if(childFile.isDirectory()){                                                                                 
					setDirEmpty(childFile.getPath());                                        
				}                                                                                                            
				else{                                                                                                        
					childFile.delete();                                                                                     
				}                                                                                                            
			}                                                                                                               

			dir.delete();
		}
	}
	
	public static String getFileName(String path) {
		if(path == null) return null;
		// With no "/" in the path, the whole path is returned.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		return fileName;
	}
	
	/**
	 * Get the mime type
	 * @param fileUrl
	 * @return Mime type
	 */
	public static String getMimeType(String fileUrl){
	    String type = null;
	    String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
	    if (extension != null) {
	        // Returns null when MimeTypeMap does not know the extension.
	        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    }
	    return type;
	}
}
