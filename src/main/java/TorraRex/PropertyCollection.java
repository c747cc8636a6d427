/*
 * Reads a schema element's Property children into a list by walking a path navigator.
 */
package TorraRex;

import java.util.Vector;

class PropertyCollection extends SchemaElement {
    private Vector properties = new Vector();

    public Vector getProperties() {
        return properties;
    }

    public PropertyCollection(String name, PathNavigator reader) {
        super(name, reader);

        String savedPosition = reader.getCurrentPath();
        int i = 1;
        // Indexes are 1-based: with three children it visits [1] to [3] and stops when [4] fails.
        // It then moves back so the caller's position is unchanged.
        while (reader.tryMoveTo(savedPosition + "/Property[" + i + "]")) {
            properties.add(new SchemaProperty(getName(), reader));
            i++;
        }
        reader.moveTo(savedPosition);
    }
}
