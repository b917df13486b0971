/*
 * Declares no fields or methods of its own; everything it has comes from BasicDto.
 */
package com.cyrevo.snimay.entity.userinfo;

import android.enhance.sdk.dto.BasicDto;

/**
 * 自定义桌面项
 */
public class DesktopItem extends BasicDto {

	private static final long serialVersionUID = 1L;

}
