/*
 * One filter object that serves Swing file choosers, java.io.FileFilter and FilenameFilter; the
 * name-based accept builds a File and defers to the single File-based test.
 */
package plugin.util.io;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public abstract class UniversalFileFilter extends
		FileFilter implements java.io.FileFilter,
		FilenameFilter {

	public boolean accept( File dir,String name ) {
		return accept( new File( dir,name ) ); 
	}

	public static UniversalFileFilter create( final String desc,
			final boolean allowDirectory,
			final String... extensions ) {
		return new UniversalFileFilter() {

			@Override
			public String getDescription() {
				return desc;
			}

			@Override
			public boolean accept(File f ) {
				// Matching is a case-insensitive suffix test, so an extension given as "jar" also
				// matches a name ending in "myjar"; with no extensions, only directories pass, and
				// only when they are allowed.
				if( f.isDirectory() && allowDirectory )
					return true;
				for( String extension : extensions ) {
					if( f.getName().toLowerCase().
							endsWith(extension.toLowerCase() ) )
						return true;
				}
				return false;
			}
		};
	}

}
