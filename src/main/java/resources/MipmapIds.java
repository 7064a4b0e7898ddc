package resources;

import com.quaderel.xlbxxyydc.R;

/**
 * Mipmap resource ids from R.mipmap for set.SettingsActivity's switch icon.
 */
public final class MipmapIds {

	public static final int switch_on = R.mipmap.switch_on;
	public static final int switch_off = R.mipmap.switch_off;

}
