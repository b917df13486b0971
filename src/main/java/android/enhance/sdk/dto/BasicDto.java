/*
 * Serializable base for data objects whose toString renders the object as JSON through the shared
 * JsonMapper instance.
 */
package android.enhance.sdk.dto;

import android.enhance.sdk.mapper.JsonMapper;

import java.io.Serializable;

public class BasicDto implements Serializable{
	private static final long serialVersionUID = 1L;
	@Override
	public String toString() {
		return JsonMapper.getInstance().beanToJson(this);
	}
}
