package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.VersionDetail;

/**
 * checkUpdate has two forms: a String version with a channel and model, and an int version. model
 * 0 selects the external package address, which is the default, and 1 the internal one.
 */
public interface VersionDetailService {

	/**
	 * 获得所有版本数据
	 * @param appId 应用编号
	 * @return
	 */
	List<VersionDetail> getAllVersions(String appId);

	/**
	 * 检测更新（新）
	 * @param appId 应用编号
	 * @param version 版本号
	 * @param channel 版本渠道（默认为androidApk）
	 * @param model 地址：0-外网包地址（默认），1-内网包地址
	 * @return
	 */
	VersionDetail checkUpdate(String appId, String version, String channel, int model);

	/**
	 * 检测更新（旧版）
	 * @param appId 应用编号
	 * @param version 版本号
	 * @return
	 */
	VersionDetail checkUpdate(String appId, int version);

}
