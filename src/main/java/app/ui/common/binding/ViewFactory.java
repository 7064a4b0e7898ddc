/*
 * Creates a view of type T and binds data to it; implementations must be serializable.
 */
package app.ui.common.binding;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ViewFactory<T extends View> extends Serializable{

	T create(Context context);
	void bind(Context context, Object data, T view);
	
}
