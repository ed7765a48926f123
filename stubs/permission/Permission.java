// Stand-in for the monitoring SDK's tracking consent (its 1.x release is not served).
package permission;

public enum Permission {
    GRANTED
}
