package com.pelrabex.vpn.core;

import com.pelrabex.vpn.core.module.system.SystemDbModule;

/**
 * 用于包含系统模块的Core接口
 */
public interface CoreApiWithSystem extends CoreApi {
	/**
	 * 系统模块
	 */
	SystemDbModule getSystemModule();
}
