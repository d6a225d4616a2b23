/*
 * Entry activity whose behaviour all comes from LoaderActivity, unchanged.
 */
package com.telrilin.tanks2;

import com.ideaworks3d.marmalade.LoaderActivity;

public class Main extends LoaderActivity
{

}
