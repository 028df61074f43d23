// Compile-only stand-in of the error-code enum of ErrorResponse's library sibling (library not
// identified; its codes are not in this tree). fromString gives the code of that name, or UNKNOWN.
package unnamed;

public enum ErrorCode {
    UNKNOWN;

    public static ErrorCode fromString(String code) {
        for (ErrorCode value : values()) {
            if (value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
