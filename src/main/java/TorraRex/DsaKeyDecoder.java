package TorraRex;

import java.math.BigInteger;

class DsaKeyDecoder extends DsaKeyBase {
    
    DsaKeyDecoder(byte[] key, String password) {
    	    	
    	try {    	
    		DerReader sq = new DerReader(key);
    		DerReader params = sq;
    		try {
    			sq.readSequence();
    			sq.readVersion();
    		} catch(Exception e ) {
    			throw new ErrorUtils(280,
    					     	"Error decoding key: password was incorrect.");
    		}
    		
    		byte[] b = sq.readValue();
    		
    		// the domain parameters may be wrapped in a nested sequence
    		if( (sq.getTag()&0x10) == 16) {
    			DerReader r = new DerReader(b);
    			r.skip();
    			params = new DerReader(r.readValue());
    			b = params.readValue();
    		}

    		if((params.getTag()&2)!=2)
    			throw new ErrorUtils(280, "Unknown ASN.1 format for DSA key."); 

    		// domain parameters
    		p = new BigInteger(1,b);
    		q = new BigInteger(1,params.readValue());
    		g = new BigInteger(1,params.readValue());

    		byte[] b1 = sq.readValue();
    		if((sq.getTag()&4)==4) {
    			sq = new DerReader(b1);
    			b1 = sq.readValue();
    		}

    		if((sq.getTag()&2)!=2)
    			throw new ErrorUtils(280, "Unknown ASN.1 format for DSA key."); 

    		if( sq.hasMore() ) {
    			this.y = new BigInteger(1,b1);             // public value
    			b1 = sq.readValue();
    			if((sq.getTag()&2)!=2)
    				throw new ErrorUtils(280, "Unknown ASN.1 format for DSA key."); 					
    		}
    		x = new BigInteger(1,b1);             // private value
    	} 
    	catch(Exception e ) {
			throw new ErrorUtils(280,
				 	"Error decoding key: password was incorrect.");
    		
    	}
		setPassword(password);    	
    }    
}
