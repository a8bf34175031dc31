package me.gall.sgp.sdk.service;

/**
 * @Description: file storage
 */
public interface FileStorageService {

	/**
	 * get the file url from backend. path maybe husk, so disrespect this param
	 * if not necessary.
	 * 
	 * @param path
	 * @return
	 */
	String getUrl(String path);

	/**
	 * delete file from backend by path
	 * 
	 * @param path
	 * @return
	 */
	boolean delete(String path);
}
