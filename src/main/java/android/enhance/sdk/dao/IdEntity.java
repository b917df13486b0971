package android.enhance.sdk.dao;

import android.enhance.sdk.dao.annotation.Id;
import android.enhance.sdk.dto.BasicDto;

/**
 * Base of the entities that have a numeric id (the primary key when stored by SqlClientDaoImpl)
 */
public class IdEntity extends BasicDto {
	private static final long serialVersionUID = 1L;

	@Id
	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
