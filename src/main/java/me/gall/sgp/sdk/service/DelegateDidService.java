package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.ExternalCallbackBean;

/**
 * Creates and looks up DID accounts held on the server side. Both create overloads return the
 * account id. queryByCondition takes one of channelId, channelUid or channelUsername as the
 * condition, and the three-argument form also takes the value to match.
 */
public interface DelegateDidService {

	/**
	 * 创建服务器代管的DID型账号
	 * @param appId 应用编号
	 * @param channelId 渠道编号
	 * @param channelUid 用户渠道编号
	 * @return 账号编号
	 */
	String createDid(String appId, String channelId, String channelUid);

	/**
	 * 创建服务器代管的DID型账号
	 * @param appId 应用编号
	 * @param channelId 渠道编号
	 * @param channelUid 用户渠道编号
	 * @param channelUsername 渠道用户名/邮箱
	 * @return 账号编号
	 */
	String createDid(String appId, String channelId, String channelUid, String channelUsername);

	/**
	 * 根据条件查询账号签名DID
	 * @param appId 应用编号
	 * @param condition 查询条件(channelId/channelUid/channelUsername)
	 * @return
	 */
	List<ExternalCallbackBean> queryByCondition(String appId, String condition);

	/**
	 * 根据条件查询账号签名DID
	 * @param appId 应用编号
	 * @param condition 查询条件(channelId/channelUid/channelUsername)
	 * @param value 对应条件值
	 * @return
	 */
	List<ExternalCallbackBean> queryByCondition(String appId, String condition, String value);

	/**
	 * 根据DID查询账号签名信息
	 * @param did 罗生门DID
	 * @return
	 */
	ExternalCallbackBean queryByDid(String did);

}
