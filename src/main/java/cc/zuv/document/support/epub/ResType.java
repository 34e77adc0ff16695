/*
 * Lists the resource kinds. The render flag marks the kinds that become generated pages with a
 * spine slot, rather than files copied as they are.
 */
package cc.zuv.document.support.epub;

public enum ResType {
    TEXT(true),
    HTML(false),
    MARKD(true),
    FONTS(false),
    STYLE(false),
    IMAGE(false),
    AUDIO(false),
	VIDEO(false);
    
    private boolean render;

    ResType(boolean render){
        this.render = render;
    }

    public boolean render(){
        return render;
    }
}
