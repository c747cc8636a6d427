/*
 * Minimal java.beans.PropertyEditor that holds one value, shows it as text and sends change events
 * to registered listeners. Every setValue call reaches notifyChanged, which builds an event with
 * the configured source and no property name or values. firePropertyChange then copies the
 * listener list under the editor's lock and calls each listener outside it. Painting, tags and
 * custom editors are not supported.
 */
package TorraRex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.Vector;

public class BasePropertyEditor implements PropertyEditor
{
	protected Object			value		= null;
	protected Object			source		= null;
	protected Vector			listeners	= null;
	private boolean				readOnly	= false;


	/**
	 * The default editor is writable and reports itself as the event source.
	 */
	protected BasePropertyEditor()
	{
		this(false);
	}


	protected BasePropertyEditor(boolean isReadOnly)
	{
		source = this;
		readOnly = isReadOnly;
	}


	/**
	 * readOnly keeps its default of false here, so this editor is always writable.
	 */
	protected BasePropertyEditor(Object source)
	{
		if (source == null)
		{
			throw new NullPointerException();
		}

		this.source = source;
	}


	/**
	 * A read-only editor keeps its old value but still fires a change event.
	 */
	public void setValue(Object value)
	{
		if (!readOnly)
		{
			this.value = value;
		}

		notifyChanged();
	}


	public Object getValue()
	{
		return value;
	}


	public boolean isPaintable()
	{
		return false;
	}


	public void paintValue(Graphics gfx, Rectangle box)
	{
	}


	public String getJavaInitializationString()
	{
		// Backslashes are doubled first so the backslashes added by the later escapes are not
		// doubled again; the text a"b becomes the literal "a\"b".
		return value == null ? "null" : "\"" + getAsText().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}


	public String getAsText()
	{
		Object val = getValue();

		if (val == null)
		{
			return "";
		}

		return val instanceof String ? (String) val : val.toString();
	}


	/**
	 * Text is taken only when the current value is null or a String, because no conversion is
	 * done; any other value type rejects all text.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		if (value == null || value instanceof String)
		{
			setValue(text);
		}
		else
		{
			throw new IllegalArgumentException(text);
		}
	}


	public String[] getTags()
	{
		return null;
	}


	public Component getCustomEditor()
	{
		return null;
	}


	public boolean supportsCustomEditor()
	{
		return false;
	}


	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// The list is created lazily on the first registration.
		if (listeners == null)
		{
			listeners = new Vector();
		}

		listeners.addElement(listener);
	}


	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (listeners == null)
		{
			return;
		}

		listeners.removeElement(listener);
	}


	public void notifyChanged()
	{
		firePropertyChange(new PropertyChangeEvent(source, null, null, null));
	}


	public void firePropertyChange(PropertyChangeEvent change)
	{
		Vector copy;

		synchronized (this)
		{
			if (listeners == null)
			{
				return;
			}

			// Cloning under the lock lets listeners add or remove listeners during notification
			// without disturbing this loop, and no lock is held during the callbacks.
			copy = (Vector) listeners.clone();
		}

		for (int i = 0; i < copy.size(); i++)
		{
			notifyListener(
				(PropertyChangeListener) copy.elementAt(i),
				change);
		}
	}


	/**
	 * Null entries, which addPropertyChangeListener accepts, are skipped.
	 */
	public void notifyListener(PropertyChangeListener listener, PropertyChangeEvent change)
	{
		if (listener != null)
		{
			listener.propertyChange(change);
		}
	}
}
