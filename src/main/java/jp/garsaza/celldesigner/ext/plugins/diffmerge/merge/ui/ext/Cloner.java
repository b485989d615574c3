/*
 * Copies property values from one object to another by reflection. Every public method of the
 * first object whose name starts with "get" is called with no arguments. Its result goes to the
 * first public method of the second object named "set" plus the same suffix, so getName feeds
 * setName. Inherited getters such as getClass take part too, and a getter with no matching setter
 * is skipped.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 属性値のコピークラス。
 * 
 */
public class Cloner {
    /**
     * Private constructor: the class offers only its static method.
     */
    private Cloner(){
        
    }
    
    /**
     * obj1からobj2へのプロパティコピー。<br>
     * 当クラスでコピーするのはobj1に存在するgetterメソッドを持つフィールドのみです<br>
     * 
     * 
     * @param obj1
     * @param obj2
     */
    public static final void copyAttribute(Object obj1, Object obj2){
        
        // If either object is null, nothing is copied.
        if (obj1 == null || obj2 == null){
            return;
        }
        
        Class clazz1 = obj1.getClass();
        Class clazz2 = obj2.getClass();
        
        Method[] methods1 = clazz1.getMethods();
        Method[] methods2 = clazz2.getMethods();
        
        //メソッド名を調べる (get___)
        List<Method> getters = new ArrayList<Method>();
        for (Method method : methods1){
            if (method.getName().startsWith("get")){
                System.out.printf("Getter:%s\n", method.getName());
                getters.add(method);
            }
        }
        
       Object value = null;
       try {
           
      
            for (Method method : getters) {
                String field = method.getName().substring(3);
                
                //メソッドを使って値を設定
                value = null;
                // A getter that throws, including one that needs arguments, is skipped and the
                // loop moves on.
                try {
                    value = method.invoke(obj1, null);
                }catch(Exception e1){
                    System.out.printf("Ignore getter:%s\n", "get" + field);
                    continue;
                }
                
                // Setters are matched by name alone, so with overloads the first match in
                // getMethods order is used, and that order is not specified.
                for (Method setter : methods2) {
                    if (("set" + field).equals(setter.getName())) {
                        System.out.printf("Invoke setter:%s\n", setter.getName());
                        // An exception here leaves the loop through the outer handlers, so
                        // properties after this one are not copied.
                        setter.invoke(obj2, value);
                        break;
                    }
                }
            }
        
       
       }catch(IllegalArgumentException e){
           e.printStackTrace();
       }catch(SecurityException e){
           e.printStackTrace();
       }catch(IllegalAccessException e){
           e.printStackTrace();
       }catch(InvocationTargetException e){
           e.printStackTrace();
       }

    }

}
