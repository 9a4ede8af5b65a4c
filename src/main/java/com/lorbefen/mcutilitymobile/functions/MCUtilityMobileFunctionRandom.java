/*
 * Two functions wrap MCUtilityMobileGenericUtils.randomNumber. The first passes a single max
 * argument, and the second passes a min and a max. When max cannot be read, each returns 0 without
 * calling the utility.
 */
package com.lorbefen.mcutilitymobile.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcutilitymobile.utils.MCUtilityMobileGenericUtils;

public class MCUtilityMobileFunctionRandom {
	
//----------------------------------------------
// Random 0 to MAX
//----------------------------------------------
	
	public static class MCUtilityMobileRandomNumber implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] params) {
			
			FREObject result = null;
			
			Integer max;
			try {
				// A missing first argument or a non-integer one throws here. The function then
				// returns 0 rather than a random value.
				max = params[0].getAsInt();
			} catch(Exception e) {
				
				try {
					result = FREObject.newObject(0);
				} catch (Exception err) {
					
				}
				
				return result;
			}
			
			Integer value = MCUtilityMobileGenericUtils.randomNumber(max);
			
			try {
				result = FREObject.newObject(value);
			} catch (Exception e) {
				
			}
			
			return result;
			
		}
	}

//----------------------------------------------
// Random MIN to MAX
//----------------------------------------------
	
	public static class MCUtilityMobileRandomNumberBetweenMinAndMax implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] params) {
			
			FREObject result = null;
			
			// min defaults to 0 when the first argument is missing or not an int. For example,
			// (null, 10) becomes randomNumber(0, 10).
			Integer min = 0;
			Integer max;
			
			try {
				min = params[0].getAsInt();
			} catch(Exception e) {
				
			}
			
			try {
				// max is required. Without it the function returns 0.
				max = params[1].getAsInt();
			} catch(Exception e) {
				
				try {
					result = FREObject.newObject(0);
				} catch (Exception err) {
					
				}
				
				return result;
			}
			
			Integer value = MCUtilityMobileGenericUtils.randomNumber(min, max);
			
			try {
				result = FREObject.newObject(value);
			} catch (Exception e) {
				
			}
			
			return result;
			
		}
	}
	
}
