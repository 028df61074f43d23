package unnamed;

public enum ContentType2 {
    @sn1("clip") VIDEO("clip"),
    @sn1("ondemand") VOD("ondemand"),
    @sn1("people") USER("people"),
    @sn1("channel") CHANNEL("channel"),
    @sn1("group") GROUP("group");

    public final String value;

    ContentType2(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
