package TorraRex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Asn1Time extends OfxMessageBase {

    String value = "";

    // Tag 23 is UTCTime, tag 24 is GeneralizedTime
    public Asn1Time() {
        tag = 23;
    }

    public Asn1Time(String value) {
        tag = 23;
        this.value = value;
    }


    public void refreshValue() {
        value = currentTimestamp();
        if(value.length() == 13)
            tag = 23;
        else
            tag = 24;
    }

    private static String currentTimestamp() {
        DateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String utcTime = sdf.format(new Date()) + "Z";
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String generalizedTime = sdf.format(new Date()) + "Z";
        if(generalizedTime.substring(0, 4).compareTo("2050") < 0)
            return utcTime;
        else
            return generalizedTime;
    }

    @Override
    public void encode(DerReader der)
        throws ErrorUtils {
        der.writeTagged(ByteUtils.toBytes(value), tag);
    }

    @Override
    public void decode(DerReader der)
        throws ErrorUtils {
        value = ByteUtils.toText(der.readValue());
        tag = der.getTag();
    }
}
